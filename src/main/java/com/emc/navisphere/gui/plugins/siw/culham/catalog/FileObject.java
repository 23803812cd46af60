package com.emc.navisphere.gui.plugins.siw.culham.catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One File entry of the software catalog. The parser gives each release its own copy
 * (duplicateFileObject), because the save-location prefix differs per release.
 */
public class FileObject
{
  private String _name;
  private String _title;
  private String _version;
  private String _url;
  private String _sizeString;
  private String _abstract;
  private String _lang;
  private String _checksum;
  private FileType _fileType = FileType.Other;
  private boolean _versionNode;
  private boolean _vnxRequired;
  private String _warningMessage;
  private List<String> _applicableHwModel = new ArrayList<String>();
  private String _saveLocationPrefix = "";

  /**
   * Copies every field; the model list is copied too, so the copies share nothing mutable.
   * @param f the entry to copy
   * @return the copy
   */
  public static FileObject duplicateFileObject(FileObject f)
  {
    FileObject c = new FileObject();
    c._name = f._name;
    c._title = f._title;
    c._version = f._version;
    c._url = f._url;
    c._sizeString = f._sizeString;
    c._abstract = f._abstract;
    c._lang = f._lang;
    c._checksum = f._checksum;
    c._fileType = f._fileType;
    c._versionNode = f._versionNode;
    c._vnxRequired = f._vnxRequired;
    c._warningMessage = f._warningMessage;
    c._applicableHwModel = new ArrayList<String>(f._applicableHwModel);
    c._saveLocationPrefix = f._saveLocationPrefix;
    return c;
  }

  /** @return the file name, e.g. "upgrade-8.1.5.1.tgz" */
  public String getName() { return _name; }

  /** @param name the file name */
  public void setName(String name) { _name = name; }

  /** @return the title shown to the user */
  public String getTitle() { return _title; }

  /** @param title the title shown to the user */
  public void setTitle(String title) { _title = title; }

  /** @return the file's version */
  public String getVersion() { return _version; }

  /** @param version the file's version */
  public void setVersion(String version) { _version = version; }

  /** @return the download URL */
  public String getUrl() { return _url; }

  /** @param url the download URL */
  public void setUrl(String url) { _url = url; }

  /** @return the size as the catalog writes it, e.g. "1048576" or "12.5 MB" */
  public String getSizeString() { return _sizeString; }

  /** @param size the size as the catalog writes it */
  public void setSizeString(String size) { _sizeString = size; }

  /**
   * The size in bytes: a number, optionally followed by B, KB, MB or GB (powers of 1024).
   * @return the size, 0 when missing or unreadable
   */
  public long getSize()
  {
    if (_sizeString == null)
    {
      return 0;
    }
    String s = _sizeString.trim().toUpperCase(Locale.ROOT);
    String[] units = {"GB", "MB", "KB", "B"};
    long factor = 1;
    for (int i = 0; i < units.length; i++)
    {
      if (s.endsWith(units[i]))
      {
        factor = 1L << (10 * (units.length - 1 - i));
        s = s.substring(0, s.length() - units[i].length()).trim();
        break;
      }
    }
    try
    {
      return (long) (Double.parseDouble(s) * factor);
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** @param text the description */
  public void setAbstract(String text) { _abstract = text; }

  /** @param lang the language code */
  public void setLang(String lang) { _lang = lang; }

  /** @return the checksum as "ALGORITHM: value", e.g. "MD5: 0cc1..." */
  public String getChecksum() { return _checksum; }

  /** @param checksum the checksum as "ALGORITHM: value" */
  public void setChecksum(String checksum) { _checksum = checksum; }

  /** @return the kind of file */
  public FileType getFileType() { return _fileType; }

  /** @param type the kind of file */
  public void setFileType(FileType type) { _fileType = type; }

  /** @return true when this entry's version names its release's revision */
  public boolean isVersionNode() { return _versionNode; }

  /** @param versionNode true when this entry's version names its release's revision */
  public void setVersionNode(boolean versionNode) { _versionNode = versionNode; }

  /** @param required true when the file needs the block operating environment installed */
  public void setVNXRequired(boolean required) { _vnxRequired = required; }

  /** @param message the warning shown with the file */
  public void setWarningMessage(String message) { _warningMessage = message; }

  /** @param models the hardware models the file applies to */
  public void setApplicableHwModel(List<String> models) { _applicableHwModel = new ArrayList<String>(models); }

  /** @return the folder, relative to the download repository, with '\' between its parts */
  public String getSaveLocationPrefix() { return _saveLocationPrefix; }

  /** @param prefix the folder, relative to the download repository, with '\' between its parts */
  public void setSaveLocationPrefix(String prefix) { _saveLocationPrefix = prefix; }

  @Override
  public String toString()
  {
    return "File " + _name + " (" + _fileType + " " + _version + (_versionNode ? ", version node" : "")
        + (_vnxRequired ? ", needs block software" : "") + ", " + _lang + ", models " + _applicableHwModel
        + ") size " + _sizeString + " url " + _url + " saved under " + _saveLocationPrefix + ": " + _abstract
        + (_warningMessage != null ? " Warning: " + _warningMessage : "");
  }
}
