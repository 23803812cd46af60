package com.emc.navisphere.gui.plugins.siw.vnxcatalog;

/**
 * Thrown when a software catalog does not have the expected shape (missing root element, bad
 * RootCatalogInfo, a release without its Block or File version node).
 */
public class VNXCatalogFormatException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message what is wrong with the catalog
   */
  public VNXCatalogFormatException(String message)
  {
    super(message);
  }
}
