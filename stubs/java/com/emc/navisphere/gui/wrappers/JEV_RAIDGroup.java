// Stand-in for the storage system: wrapper of a RAID group.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * A RAID group.
 */
public class JEV_RAIDGroup extends JEV_Wrapper
{
  /**
   * @param raidGroup the RAID group object
   */
  public JEV_RAIDGroup(INaviObject raidGroup)
  {
    super(raidGroup);
  }

  /**
   * @return the RAID type code
   */
  public long RGRaidType()
  {
    return number("RGRaidType");
  }

  /**
   * @return whether the group is transitioning
   */
  public boolean IsTransitioning()
  {
    return flag("IsTransitioning");
  }

  /**
   * @return whether the group is defragmenting
   */
  public boolean IsDefragmenting()
  {
    return flag("IsDefragmenting");
  }

  /**
   * @return whether the group is expanding
   */
  public boolean IsExpanding()
  {
    return flag("IsExpanding");
  }

  /**
   * @param properties the properties to fetch
   * @return the disks of the group
   */
  public JEV_DiskDevice[] EV_HasDisk(String[] properties)
  {
    return related("EV_HasDisk", "EV_DiskDevice", properties, JEV_DiskDevice::new, JEV_DiskDevice[]::new);
  }
}
