/*
 * Checks that CulhamCatalogParser splits a catalog document into one BundleRelease per release
 * date, with R1 ahead of R2, and gives each release its own FileObject copies with save-location
 * prefixes built from that release's revisions. Two helpers build the XML in memory. The JDK DOM
 * builder parses it, and the parser works on the resulting Document. The parser's constructor does
 * the work and throws VNXCatalogFormatException when a release has no Block version node.
 */
package com.emc.navisphere.gui.plugins.siw.culham.catalog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.emc.navisphere.gui.plugins.siw.vnxcatalog.VNXCatalogFormatException;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class CulhamCatalogParserTest
{
  /**
   * Builds one File element. The Version value is padded with spaces, so the exact revisions
   * asserted below show that the parser trims them, and Size '1 KB' is read back as 1024.
   */
  private static String file(String name, String version, String info)
  {
    return "<File Name='" + name + "' Title='t' Version=' " + version + " ' URL='u/" + name + "' Size='1 KB'"
        + " Abstract='a' Language='en' Checksum='MD5: 1' CatalogInfo='" + info + "'/>";
  }

  private static Document doc(String files) throws Exception
  {
    // Wraps the File elements in the root element, whose RootCatalogInfo lists the Block and File
    // revisions.
    String xml = "<UnifiedUpgradeCatalog RootCatalogInfo='BlockRevisions=05.33, 05.32;FileRevisions=8.1'>" + files
        + "</UnifiedUpgradeCatalog>";
    return DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
  }

  @Test
  void oneReleasePerDateWithOwnCopiesAndPrefixes() throws Exception
  {
    // b2 names its release with DateIdentifier instead of Date and still lands in R2. docs lists
    // both dates, so it must appear in each release.
    String files = file("b1", "05.33.000.5.051", "Type=Block&#xFFFD;VersionNode&#xFFFD;Date=R1")
        + file("f1", "8.1.5.1", "Type=File&#xFFFD;VersionNode&#xFFFD;Date=R1")
        + file("b2", "05.33.009.5.155", "Type=Block&#xFFFD;VersionNode&#xFFFD;DateIdentifier=R2")
        + file("f2", "8.1.9.2", "Type=File&#xFFFD;VersionNode&#xFFFD;Date=R2")
        + file("docs", "8.1", "Type=File&#xFFFD;Date=R1, R2")
        + file("tool", "2.4", "Type=Tool&#xFFFD;Date=R2");
    List<BundleRelease> releases = new CulhamCatalogParser(doc(files)).getCulhamReleaseMgr().getReleases();
    assertEquals(2, releases.size());
    BundleRelease r1 = releases.get(0);
    BundleRelease r2 = releases.get(1);
    assertEquals("R1", r1.getIdentifier());
    assertEquals("05.33.000.5.051", r1.getBlockRevision());
    assertEquals("8.1.9.2", r2.getFileRevision());
    assertEquals(List.of("b1", "f1", "docs"), r1.getFiles().stream().map(FileObject::getName).toList());
    assertEquals(List.of("b2", "f2", "docs", "tool"), r2.getFiles().stream().map(FileObject::getName).toList());

    FileObject docs1 = r1.getFiles().get(2);
    FileObject docs2 = r2.getFiles().get(2);
    assertNotSame(docs1, docs2);
    // A file without VersionNode gets the release identifier, a backslash, that release's File
    // revision and .upg. For R1 this gives R1\8.1.5.1.upg, and for R2 it gives R2\8.1.9.2.upg.
    assertEquals("R1\\8.1.5.1.upg", docs1.getSaveLocationPrefix());
    assertEquals("R2\\8.1.9.2.upg", docs2.getSaveLocationPrefix());
    // A version-node file gets only the release identifier, while the Type=Tool file gets an empty
    // prefix.
    assertEquals("R1", r1.getFiles().get(0).getSaveLocationPrefix());
    assertEquals("", r2.getFiles().get(3).getSaveLocationPrefix());
    assertEquals(1024, docs1.getSize());
  }

  @Test
  void releaseWithoutBlockVersionNodeFails() throws Exception
  {
    // b1 has no VersionNode, so release R1 has no Block version and construction must fail with
    // the release date in the message.
    String files = file("b1", "05.33.000.5.051", "Type=Block&#xFFFD;Date=R1")
        + file("f1", "8.1.5.1", "Type=File&#xFFFD;VersionNode&#xFFFD;Date=R1");
    VNXCatalogFormatException e = assertThrows(VNXCatalogFormatException.class, () -> new CulhamCatalogParser(doc(files)));
    assertEquals("Block Version is null for release date R1", e.getMessage());
  }
}
