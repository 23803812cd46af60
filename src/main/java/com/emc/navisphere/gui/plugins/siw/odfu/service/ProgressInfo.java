package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * How far an upgrade is: percent of its disks done and the estimated time left.
 */
public class ProgressInfo
{
  private final int _progress;
  private final long _estimatedTime;

  /**
   * @param progress percent done, 0 to 100
   * @param estimatedTime estimated time left, in milliseconds
   */
  public ProgressInfo(int progress, long estimatedTime)
  {
    _progress = progress;
    _estimatedTime = estimatedTime;
  }

  /** @return percent done, 0 to 100 */
  public int getProgress()
  {
    return _progress;
  }

  /** @return estimated time left, in milliseconds */
  public long getEstimatedTime()
  {
    return _estimatedTime;
  }
}
