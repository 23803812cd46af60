package com.emc.navisphere.gui.plugins.siw.catgen;

/**
 * One revision block of a catalog built from a bundle link: the release key orders blocks (major
 * and build joined, e.g. 26011) and xmlBlock holds the Revision element text.
 */
public class Block
{
  /** Sort key of the revision: major digits followed by the three build digits. */
  public int release;

  /** The Revision element written to the catalog. */
  public String xmlBlock;
}
