// Stand-in for the storage system: wrapper of a disk.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * A disk.
 */
public class JEV_DiskDevice extends JEV_Wrapper
{
  /**
   * @param disk the disk object
   */
  public JEV_DiskDevice(INaviObject disk)
  {
    super(disk);
  }

  /**
   * @return whether the disk is faulted
   */
  public boolean IsFaulted()
  {
    return flag("IsFaulted");
  }

  /**
   * @return whether the disk is removed
   */
  public boolean IsRemoved()
  {
    return flag("IsRemoved");
  }

  /**
   * @return the disk state code
   */
  public long DiskState()
  {
    return number("DiskState");
  }

  /**
   * @return the power saving state code (1, 2: spun down)
   */
  public long PowerSavingState()
  {
    return number("PowerSavingState");
  }

  /**
   * @param properties the properties to fetch
   * @return the RAID groups the disk belongs to
   */
  public JEV_RAIDGroup[] EV_HasRAIDGroup(String[] properties)
  {
    return related("EV_HasRAIDGroup", "EV_RAIDGroup", properties, JEV_RAIDGroup::new, JEV_RAIDGroup[]::new);
  }
}
