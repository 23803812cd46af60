package com.emc.navisphere.gui.plugins.siw.catgen;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.LocalPortal;

class CatGenTest
{
  private static CatGen _catGen;
  private static String _home;

  @TempDir
  static Path _tmp;

  @BeforeAll
  static void crawl() throws Exception
  {
    LocalPortal.start();
    _home = System.getProperty("user.home");
    System.setProperty("user.home", _tmp.toString());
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
    assertTrue(log.contains("invalid links!!!<a href=\"/secure/bundles/CX300_Bundle_03.24.300.5.006.pbu?lang=en\">"), log);
    Path catalog = _tmp.resolve("catalogs").resolve("COLU-5_ProductionPL_Catalog.xml");
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(catalog.toFile());
    String text = Files.readString(catalog);
    assertTrue(text.contains("<Major>03</Major>\n<Minor>26</Minor>\n<Build>011</Build>"), text);
    assertTrue(text.contains("<Name>CX300_Bundle_03.26.300.5.011.pbu</Name>"), text);
    assertTrue(text.contains("<Title>CX300 Software Bundle 03.26.300.5.011 &amp; Release Notes</Title>"), text);
    assertTrue(text.contains("<Name>CX700_Bundle_03.26.700.5.011.zip</Name>"), text);
    assertFalse(text.contains("03.24.300.5.006") || text.contains("CX300i") || text.contains("{0}"), text);
    assertFalse(Files.exists(_tmp.resolve("catalogs").resolve("COLU-3_ProductionPL_Catalog.xml")));
  }

  @Test
  void getArgumentsSplitsALink()
  {
    String[] args = _catGen.getArguments("<a href=\"/km/live/CX300_Bundle_03.26.300.5.011.pbu?lang=en\"><span> Bundle </span>");
    assertArrayEquals(new String[] {"CX300_Bundle_03.26.300.5.011.pbu",
        "https://downloads.vendor.example/km/live/CX300_Bundle_03.26.300.5.011.pbu?appName=COLU", "Bundle",
        "Bundle Software download", "03", "26", "011"}, args);
  }

  @Test
  void htmlDecodeRunsOnePassPerEntity()
  {
    assertEquals("&lt; \"a\">b-c", _catGen.HTMLDecode(" &amp;lt; &quot;a&quot;&gt;b&nbsp;&#8211;c "));
  }

  @Test
  void linkOfTheIModelIsSkipped() throws Exception
  {
    TreeMap<Integer, String> blocks = new TreeMap<Integer, String>();
    _catGen.parseLinks("<a href=\"/secure/bundles/CX300i_Bundle_03.26.301.5.011.pbu?lang=en\"><span>x</span>", "CX300", blocks);
    assertTrue(blocks.isEmpty());
    _catGen.parseLinks("<a href=\"/secure/bundles/CX300i_Bundle_03.26.301.5.011.pbu?lang=en\"><span>x</span>", "CX300i", blocks);
    assertEquals(1, blocks.size());
  }
}
