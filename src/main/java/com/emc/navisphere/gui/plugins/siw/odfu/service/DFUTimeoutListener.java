package com.emc.navisphere.gui.plugins.siw.odfu.service;

import java.util.List;

/**
 * Told by the service's polling thread when the upgrade takes longer than allowed.
 */
public interface DFUTimeoutListener
{
  /**
   * A stop was asked for and the upgrade is still going after the stop timeout.
   */
  void onStopTimeout();

  /**
   * @param disksInfo the disks that have been upgrading longer than the upgrade timeout
   */
  void onUpgradeTimeout(List<DiskInfo> disksInfo);

  /**
   * The upgrade was started and the system has not begun it within the waiting timeout.
   */
  void onWaitingTimeout();
}
