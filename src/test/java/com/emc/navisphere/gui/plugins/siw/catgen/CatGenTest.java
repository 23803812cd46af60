/*
 * Runs CatGen against LocalPortal with user.home pointed at a temp directory, where it writes its
 * catalogs. The constructor does the whole crawl, so the one crawl in @BeforeAll serves the tests
 * that read the catalog, the log in textArea or the helper methods getArguments, HTMLDecode and
 * parseLinks. The portal starts before all tests and stops after them.
 */
package com.emc.navisphere.gui.plugins.siw.catgen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.LocalPortal;

class CatGenTest
{
  private static CatGen _catGen;
  /**
   * Saved so user.home can be restored once all tests end.
   */
  private static String _home;

  @TempDir
  static Path _tmp;

  @BeforeAll
  static void crawl() throws Exception
  {
    LocalPortal.start();
    _home = System.getProperty("user.home");
    System.setProperty("user.home", _tmp.toString());
    // The whole crawl runs inside the constructor; the third argument becomes the catalog file's
    // name prefix.
    _catGen = new CatGen("demo", "demo-password", "COLU-5");
  }

  @AfterAll
  static void stop()
  {
    LocalPortal.stop();
    System.setProperty("user.home", _home);
  }

  @Test
  void crawlWritesTheValidBundleAndReportsTheBrokenLink() throws Exception
  {
    String log = _catGen.textArea.getText();
    // The broken link's HTML is kept in the log after the invalid-links marker.
    assertTrue(log.contains("invalid links!!!<a href=\"/secure/bundles/CX300_Bundle_03.24.300.5.006.pbu?lang=en\">"), log);
    Path catalog = _tmp.resolve("catalogs").resolve("COLU-5_ProductionPL_Catalog.xml");
    // Parsing fails with an exception unless the catalog is well-formed XML.
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalog.toFile());
    String text = Files.readString(catalog);
    assertTrue(text.contains("<Major>03</Major>\n<Minor>26</Minor>\n<Build>011</Build>"), text);
    assertTrue(text.contains("<Name>CX300_Bundle_03.26.300.5.011.pbu</Name>"), text);
    assertTrue(text.contains("<Title>CX300 Software Bundle 03.26.300.5.011 &amp; Release Notes</Title>"), text);
    assertTrue(text.contains("<Name>CX700_Bundle_03.26.700.5.011.zip</Name>"), text);
    // The broken bundle's version, the i model, an unfilled placeholder and Latest must not
    // appear.
    assertFalse(text.contains("03.24.300.5.006") || text.contains("CX300i") || text.contains("{0}") || text.contains("Latest"), text);
    // Only the catalog whose name was passed to the constructor is written.
    assertFalse(Files.exists(_tmp.resolve("catalogs").resolve("COLU-3_ProductionPL_Catalog.xml")));
  }

  @Test
  void aModelPageThatCannotBeFetchedIsListedAndTheCatalogStillCloses(@TempDir Path home) throws Exception
  {
    // the portal stops answering while the first model's page is read
    String portal = System.getProperty("siw.portal.url");
    Logger log = Logger.getLogger("JNfxLog");
    log.setLevel(Level.ALL);
    // The filter sees every record; once a record's second parameter starts with "300i seen", the
    // portal URL is switched to a port with no listener, so the next model's page cannot be
    // fetched; returning true still logs the record.
    log.setFilter(r ->
    {
      if (String.valueOf(r.getParameters()[1]).startsWith("300i seen"))
      {
        System.setProperty("siw.portal.url", "http://127.0.0.1:1");
      }
      return true;
    });
    System.setProperty("user.home", home.toString());
    try
    {
      CatGen catGen = new CatGen("demo", "demo-password", "COLU-5");
      // The page that could not be fetched is listed in the log.
      assertTrue(catGen.textArea.getText().contains("https://downloads.vendor.example/pages/CX700.html"),
                 catGen.textArea.getText());
    }
    finally
    {
      // Global logger and system properties are restored in finally, so the other tests are
      // unaffected by a failure here.
      log.setFilter(null);
      log.setLevel(null);
      System.setProperty("siw.portal.url", portal);
      System.setProperty("user.home", _tmp.toString());
    }
    Path catalog = home.resolve("catalogs").resolve("COLU-5_ProductionPL_Catalog.xml");
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalog.toFile());
    String text = Files.readString(catalog);
    // The catalog is still well-formed and keeps the model read before the failure, without the
    // one that failed.
    assertTrue(text.contains("<Name>CX300_Bundle_03.26.300.5.011.pbu</Name>") && !text.contains("CX700_Bundle"), text);
  }

  @Test
  void getArgumentsSplitsALink()
  {
    // The link yields the file name, the full download URL, the trimmed span text, a description,
    // then the version split into major 03, minor 26 and build 011.
    String[] args = _catGen.getArguments("<a href=\"/km/live/CX300_Bundle_03.26.300.5.011.pbu?lang=en\"><span> Bundle </span>");
    assertArrayEquals(new String[] {"CX300_Bundle_03.26.300.5.011.pbu",
        "https://downloads.vendor.example/km/live/CX300_Bundle_03.26.300.5.011.pbu?appName=COLU", "Bundle",
        "Bundle Software download", "03", "26", "011"}, args);
  }

  @Test
  void htmlDecodeRunsOnePassPerEntity()
  {
    // One pass per entity: "&amp;lt;" becomes "&lt;" and is not decoded again; the non-breaking
    // space and dash entity end up as a single hyphen, and the outer spaces are trimmed.
    assertEquals("&lt; \"a\">b-c", _catGen.HTMLDecode(" &amp;lt; &quot;a&quot;&gt;b&nbsp;&#8211;c "));
  }

  @Test
  void linkOfTheIModelIsSkipped() throws Exception
  {
    TreeMap<Integer, String> blocks = new TreeMap<Integer, String>();
    // The i model's link is skipped for CX300 and kept for CX300i, so the model is matched exactly
    // and not as a prefix.
    _catGen.parseLinks("<a href=\"/secure/bundles/CX300i_Bundle_03.26.301.5.011.pbu?lang=en\"><span>x</span>", "CX300", blocks);
    assertTrue(blocks.isEmpty());
    _catGen.parseLinks("<a href=\"/secure/bundles/CX300i_Bundle_03.26.301.5.011.pbu?lang=en\"><span>x</span>", "CX300i", blocks);
    assertEquals(1, blocks.size());
  }
}
