package com.emc.navisphere.gui.plugins.siw.culham.catalog;

import java.util.ArrayList;
import java.util.List;

/**
 * One release of the software catalog: the files listed under one Date identifier, with the
 * block and file revisions taken from its version-node entries.
 */
public class BundleRelease
{
  private static final String REVISION_PATTERN = "\\d+(\\.\\d+)+";

  private String _identifier;
  private String _blockRevision;
  private String _fileRevision;
  private List<FileObject> _files = new ArrayList<FileObject>();

  /** @return the release's Date identifier */
  public String getIdentifier() { return _identifier; }

  /** @param identifier the release's Date identifier */
  public void setIdentifier(String identifier) { _identifier = identifier; }

  /** @param f a file of this release, added at the end */
  public void addFile(FileObject f) { _files.add(f); }

  /** @return the release's files in catalog order */
  public List<FileObject> getFiles() { return _files; }

  /** @return the block revision, e.g. "05.33.000.5.051", or null before it is set */
  public String getBlockRevision() { return _blockRevision; }

  /** @return the file revision, e.g. "8.1.5.1", or null before it is set */
  public String getFileRevision() { return _fileRevision; }

  /**
   * Sets the block revision when it is dot-separated numbers, at least two of them.
   * @param rev the revision
   * @return false, leaving the revision unchanged, when rev has another shape
   */
  public boolean setBlockRevision(String rev)
  {
    if (!isRevision(rev))
    {
      return false;
    }
    _blockRevision = rev;
    return true;
  }

  /**
   * Sets the file revision under the same rule as setBlockRevision.
   * @param rev the revision
   * @return false, leaving the revision unchanged, when rev has another shape
   */
  public boolean setFileRevision(String rev)
  {
    if (!isRevision(rev))
    {
      return false;
    }
    _fileRevision = rev;
    return true;
  }

  private static boolean isRevision(String rev)
  {
    return rev != null && rev.matches(REVISION_PATTERN);
  }

  @Override
  public String toString()
  {
    return "Release " + _identifier + ": block " + _blockRevision + ", file " + _fileRevision + ", "
        + _files.size() + " files";
  }
}
