package com.emc.navisphere.gui.plugins.siw.odfu.service;

import java.util.ArrayList;
import java.util.List;

/**
 * The disks of an upgrade split by their state at one poll. Readers that need one consistent
 * split lock this object.
 */
public class DFUDisks
{
  private final List<DiskInfo> _upgrading = new ArrayList<DiskInfo>();
  private final List<DiskInfo> _remaining = new ArrayList<DiskInfo>();
  private final List<DiskInfo> _completed = new ArrayList<DiskInfo>();
  private final List<DiskInfo> _nonQualified = new ArrayList<DiskInfo>();
  private final List<DiskInfo> _failed = new ArrayList<DiskInfo>();
  private boolean _statusChanged = true;

  /**
   * Adds a disk to the list of its completion status.
   *
   * @param disk the disk
   */
  public synchronized void add(DiskInfo disk)
  {
    switch (disk.getCompletionStatus())
    {
      case UPGRADING:
        _upgrading.add(disk);
        break;
      case COMPLETED:
        _completed.add(disk);
        break;
      case NON_QUALIFIED:
        _nonQualified.add(disk);
        break;
      case FAILED:
        _failed.add(disk);
        break;
      default:
        _remaining.add(disk);
        break;
    }
  }

  /** @return the disks being upgraded */
  public List<DiskInfo> getUpgradingDisks()
  {
    return _upgrading;
  }

  /** @return the disks waiting for their turn */
  public List<DiskInfo> getRemainingDisks()
  {
    return _remaining;
  }

  /** @return the upgraded disks */
  public List<DiskInfo> getCompletedDisks()
  {
    return _completed;
  }

  /** @return the disks the upgrade cannot take */
  public List<DiskInfo> getNonQualifiedDisks()
  {
    return _nonQualified;
  }

  /** @return the disks whose upgrade failed */
  public List<DiskInfo> getFailedDisks()
  {
    return _failed;
  }

  /** @return whether any disk moved since the poll before */
  public boolean isStatusChanged()
  {
    return _statusChanged;
  }

  /** @param changed whether any disk moved since the poll before */
  public void setStatusChanged(boolean changed)
  {
    _statusChanged = changed;
  }

  /**
   * @param other an earlier split, or null
   * @return whether every disk is in the same list in both
   */
  public synchronized boolean hasSameSplit(DFUDisks other)
  {
    return other != null && _upgrading.equals(other._upgrading) && _remaining.equals(other._remaining)
        && _completed.equals(other._completed) && _nonQualified.equals(other._nonQualified)
        && _failed.equals(other._failed);
  }
}
