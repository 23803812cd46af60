/*
 * Builds a revision matrix file from scratch in a temporary folder with FDFXMLFile, edits it,
 * raises its version, writes it and reads it back through a new instance. The reread checks that
 * the order, recommendation, property flag and version all survived.
 */
package com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The revision matrix file as a caller keeps it: created, edited, versioned, written and read back.
 */
class FDFXMLFileTest
{
  @Test
  void createsEditsWritesAndRereadsAMatrix(@TempDir Path dir) throws Exception
  {
    String path = dir.resolve("FDFMatrix.xml").toString();
    FDFXMLFile matrix = new FDFXMLFile(path);
    // The starting version is kept to compare with the reread file.
    int version = matrix.getXMLRevision();
    assertTrue(matrix.addFDFFile("005049273", "CS11", false, false));
    assertTrue(matrix.addFDFFile("005049273", "CS15", true, false));
    // CS13 is placed relative to CS15. With the last flag false it lands before CS15, as the
    // reread order CS11, CS13, CS15 shows.
    assertTrue(matrix.addFDFFileBeforeOrAfterRevision("005049273", "CS13", "CS15", false, true, false));
    // An unknown reference revision makes the insert fail, and so does an unknown drive model two
    // lines below.
    assertFalse(matrix.addFDFFileBeforeOrAfterRevision("005049273", "CS14", "CS99", false, true, false));
    assertTrue(matrix.addFDFFileBeforeOrAfterRevision("005049273", "CS17", "CS15", false, true, true));
    assertFalse(matrix.addFDFFileBeforeOrAfterRevision("123456789", "CS17", "CS15", false, true, true));
    // Deleting CS17 succeeds once and then fails, since the revision is gone.
    assertTrue(matrix.deleteFDFRev("005049273", "CS17"));
    assertFalse(matrix.deleteFDFRev("005049273", "CS17"));
    // updateXMLRevision raises the version by one, which is checked against the saved value after
    // the reread.
    assertTrue(matrix.updateXMLRevision());
    // The no-argument write goes to the path given to the constructor, which the reread then
    // opens.
    assertTrue(matrix.writeXMLFile());
    assertFalse(matrix.writeXMLFile("/dev/full"));   // opened, then the write fails: disk full

    FDFXMLFile reread = new FDFXMLFile(path);
    assertEquals(List.of("CS11", "CS13", "CS15"), reread.getRevisionArrayForTLA("005049273"));
    assertEquals("CS15", reread.getRecommendedForTLA("005049273"));
    assertTrue(reread.getIntellectualPropertyForTLA("005049273"));
    assertTrue(reread.validateFDFRev("005049273", "CS13"));
    assertFalse(reread.validateFDFRev("005049273", "CS17"));
    assertEquals(version + 1, reread.getXMLRevision());
    assertNull(reread.getRecommendedForTLA("123456789"));
  }
}
