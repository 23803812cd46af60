package com.emc.navisphere.gui.plugins.siw.download.DownloadDialog;

import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;

/**
 * A file the user chose to download: its file container (URL, target folders, transfer state,
 * which also tells whether it was skipped or could not be started), its name, size and the start
 * time of the last attempt.
 */
public class Downloadable
{
  private final JNfxFileContainer _fileContainer;
  private final String _filename;
  private final long _size;
  private volatile long _startTime;

  /**
   * @param fileContainer where the file comes from and goes to
   * @param filename the name shown to the user
   * @param size the expected size in bytes
   */
  public Downloadable(JNfxFileContainer fileContainer, String filename, long size)
  {
    _fileContainer = fileContainer;
    _filename = filename;
    _size = size;
  }

  /** @return where the file comes from and goes to */
  public JNfxFileContainer getFileContainer() { return _fileContainer; }

  /** @return the name shown to the user */
  public String getFilename() { return _filename; }

  /** @return the expected size in bytes */
  public long getSize() { return _size; }

  /** @param time when the current attempt started (ms since the epoch) */
  public void setStartTime(long time) { _startTime = time; }

  /** Marks the file as not downloaded because it already exists. */
  public void setSkipped() { _fileContainer.setStatus(JNfxFileContainer.STATUS_SKIPPED); }

  /** Marks the download as one that could not be started at all. */
  public void setInitFailed() { _fileContainer.setStatus(JNfxFileContainer.STATUS_INIT_FAILED); }

  /** Forgets the failure of an earlier attempt before a new one. */
  public void clearError() { _fileContainer.setException(null); }

  /** @return the failure's message, or null when there is none */
  public String getError()
  {
    Exception e = _fileContainer.getException();
    return e == null ? null : (e.getMessage() != null ? e.getMessage() : e.toString());
  }
}
