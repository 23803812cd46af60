package com.emc.navisphere.gui.plugins.siw.culham.catalog;

/**
 * Kind of a catalog file entry, from the Type entry of its CatalogInfo. Block is the block
 * software bundle, File the file-service upgrade package; anything else is Other.
 */
public enum FileType
{
  Block,
  File,
  Other;

  /**
   * Maps a catalog Type value to its kind, ignoring case and surrounding blanks.
   * @param type the Type value, e.g. "Block"
   * @return the matching kind, Other for an unknown or null value
   */
  public static FileType getFileType(String type)
  {
    for (FileType t : values())
    {
      if (type != null && t.name().equalsIgnoreCase(type.trim()))
      {
        return t;
      }
    }
    return Other;
  }
}
