// Stand-in for the host program's network client, used to reach the download portal.
package com.emc.navisphere.service.svccommon.networkclient;

import java.util.ArrayList;
import java.util.List;

/**
 * A file to download: its URL, the folder and name it is saved as, further folders that get a
 * copy, and the transfer's state (status, bytes so far, failure).
 */
public class JNfxFileContainer
{
  /** Could not be started at all. */
  public static final int STATUS_INIT_FAILED = -1;
  /** Not started yet. */
  public static final int STATUS_WAITING = 0;
  /** Being downloaded. */
  public static final int STATUS_DOWNLOADING = 1;
  /** Not downloaded, because the file already exists. */
  public static final int STATUS_SKIPPED = 2;
  /** Downloaded and saved. */
  public static final int STATUS_DONE = 3;
  /** Cancelled by the user; the partial file was removed. */
  public static final int STATUS_CANCELLED = 4;
  /** Failed; getException tells why. */
  public static final int STATUS_ERROR = 6;

  private final String _url;
  private final String _filePath;
  private final String _fileName;
  private final List<String> _additionalFilePaths = new ArrayList<String>();
  private volatile int _status = STATUS_WAITING;
  private volatile long _downloadedSize;
  private volatile Exception _exception;
  volatile boolean _cancelled;

  /**
   * @param url where the file is fetched from
   * @param filePath folder it is saved in, ending with a separator
   * @param fileName name it is saved as
   */
  public JNfxFileContainer(String url, String filePath, String fileName)
  {
    _url = url;
    _filePath = filePath;
    _fileName = fileName;
  }

  /** @return where the file is fetched from */
  public String getUrl() { return _url; }

  /** @return the folder the file is saved in, ending with a separator */
  public String getFilePath() { return _filePath; }

  /** @return the name the file is saved as */
  public String getFileName() { return _fileName; }

  /** @return further folders, each ending with a separator, that get a copy */
  public List<String> getAdditionalFilePaths() { return _additionalFilePaths; }

  /** @return the transfer state, one of the STATUS_ values */
  public int getStatus() { return _status; }

  /** @param status the transfer state */
  public void setStatus(int status) { _status = status; }

  /** @return bytes received so far */
  public long getDownloadedSize() { return _downloadedSize; }

  void setDownloadedSize(long size) { _downloadedSize = size; }

  /** @return why the transfer failed, or null */
  public Exception getException() { return _exception; }

  /** @param e why the transfer failed */
  public void setException(Exception e) { _exception = e; }
}
