package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * One disk as the upgrade sees it. Two DiskInfo objects for the same disk ID are equal, so the
 * same disk is found again in the lists of a later poll.
 */
public class DiskInfo
{
  private final String _diskID;
  private final String _vendor;
  private final String _product;
  private final String _type;
  private final String _revision;
  private final Object _cimomObject;
  private DFUConstant.ODFUStatusDiskStatusType _completionStatus = DFUConstant.ODFUStatusDiskStatusType.RENAMING;

  /**
   * @param diskID the disk's ID, e.g. "0_0_1"
   * @param vendor the disk's vendor, or null when the system does not know it
   * @param product the disk's product (drive model)
   * @param type the disk's drive type, or null
   * @param revision the disk's firmware revision
   * @param cimomObject the system's object for the disk (a JEV_DiskDevice), or null
   */
  public DiskInfo(String diskID, String vendor, String product, String type, String revision, Object cimomObject)
  {
    _diskID = diskID;
    _vendor = vendor;
    _product = product;
    _type = type;
    _revision = revision;
    _cimomObject = cimomObject;
  }

  /** @return the disk's ID */
  public String getDiskID()
  {
    return _diskID;
  }

  /** @return the vendor, or null */
  public String getVendor()
  {
    return _vendor;
  }

  /** @return the product (drive model) */
  public String getProduct()
  {
    return _product;
  }

  /** @return the drive type, or null */
  public String getType()
  {
    return _type;
  }

  /** @return the firmware revision */
  public String getRevision()
  {
    return _revision;
  }

  /** @return the system's object for the disk, or null */
  public Object getCimomObject()
  {
    return _cimomObject;
  }

  /** @return the disk's state in the upgrade */
  public DFUConstant.ODFUStatusDiskStatusType getCompletionStatus()
  {
    return _completionStatus;
  }

  /** @param status the disk's state in the upgrade */
  public void setCompletionStatus(DFUConstant.ODFUStatusDiskStatusType status)
  {
    _completionStatus = status;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof DiskInfo && _diskID.equals(((DiskInfo) o)._diskID);
  }

  @Override
  public int hashCode()
  {
    return _diskID.hashCode();
  }

  @Override
  public String toString()
  {
    return _diskID;
  }
}
