package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * Told by the service's polling thread about the upgrade's changes.
 */
public interface DFUStatusListener
{
  /**
   * @param disks the disks by upgrade state; {@link DFUDisks#isStatusChanged()} says whether any
   *          disk moved since the last poll
   */
  void onDiskStatusChange(DFUDisks disks);

  /**
   * @param status the overall state of the upgrade
   */
  void onOverallStatusChange(DFUOverallStatus status);

  /**
   * @param progress the percent done and the estimated time left
   */
  void onProgressUpdate(ProgressInfo progress);
}
