package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * Why disks cannot be upgraded online: one flag per reason, set when any disk has it.
 */
public class NonOdfuQualifiedDiskReason implements Cloneable
{
  private boolean _isDiskFaulted;
  private boolean _isRgInTransition;
  private boolean _isRgDegraded;
  private boolean _isRgNonRedundant;
  private boolean _isSpunDown;

  /** @return whether a disk is faulted or removed */
  public boolean isDiskFaulted()
  {
    return _isDiskFaulted;
  }

  /** @param value whether a disk is faulted or removed */
  public void setIsDiskFaulted(boolean value)
  {
    _isDiskFaulted = value;
  }

  /** @return whether a disk or its RAID group is in transition */
  public boolean isRgInTransition()
  {
    return _isRgInTransition;
  }

  /** @param value whether a disk or its RAID group is in transition */
  public void setIsRgInTransition(boolean value)
  {
    _isRgInTransition = value;
  }

  /** @return whether a disk's RAID group is degraded */
  public boolean isRgDegraded()
  {
    return _isRgDegraded;
  }

  /** @param value whether a disk's RAID group is degraded */
  public void setIsRgDegraded(boolean value)
  {
    _isRgDegraded = value;
  }

  /** @return whether a disk's RAID group has no redundancy */
  public boolean isRgNonRedundant()
  {
    return _isRgNonRedundant;
  }

  /** @param value whether a disk's RAID group has no redundancy */
  public void setIsRgNonRedundant(boolean value)
  {
    _isRgNonRedundant = value;
  }

  /** @return whether a disk is spun down by power saving */
  public boolean isSpunDown()
  {
    return _isSpunDown;
  }

  /** @param value whether a disk is spun down by power saving */
  public void setIsSpunDown(boolean value)
  {
    _isSpunDown = value;
  }

  /** @return whether every reason is set */
  public boolean areAllReasonsSet()
  {
    return _isDiskFaulted && _isRgInTransition && _isRgDegraded && _isRgNonRedundant && _isSpunDown;
  }

  /** @return whether any reason is set */
  public boolean isAnyReasonFound()
  {
    return _isDiskFaulted || _isRgInTransition || _isRgDegraded || _isRgNonRedundant || _isSpunDown;
  }

  /** @return a copy with the same flags */
  @Override
  public NonOdfuQualifiedDiskReason clone()
  {
    try
    {
      return (NonOdfuQualifiedDiskReason) super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new AssertionError(e);
    }
  }
}
