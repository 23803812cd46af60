// Stand-in for the storage system: wrapper of the subsystem object.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * The storage subsystem.
 */
public class JEV_Subsystem extends JEV_Wrapper
{
  /**
   * @param subsystem the subsystem object
   */
  public JEV_Subsystem(INaviObject subsystem)
  {
    super(subsystem);
  }

  /**
   * @param subsystem the subsystem object
   * @param properties properties to fetch now; null fetches none
   */
  public JEV_Subsystem(INaviObject subsystem, String[] properties)
  {
    super(subsystem);
    if (properties != null && subsystem != null)
    {
      subsystem.refreshProperties(properties);
    }
  }

  /**
   * @param subsystem a subsystem object
   * @return whether it is an entry-level (piranha) system
   */
  public static boolean isPiranhaSubsys(INaviObject subsystem)
  {
    return Boolean.parseBoolean(text(subsystem, "IsPiranha"));
  }

  /**
   * @param subsystem a subsystem object
   * @return whether it is managed in the simplified (express) mode
   */
  public static boolean isNaviExpressEnabled(INaviObject subsystem)
  {
    return Boolean.parseBoolean(text(subsystem, "IsNaviExpressEnabled"));
  }

  /**
   * @return whether power saving (disks spin down when idle) is on
   */
  public boolean IsPowerSavingEnabled()
  {
    return flag("IsPowerSavingEnabled");
  }

  /**
   * Turns power saving on or off on the system.
   * @param enabled the new state
   * @return whether the system took the change
   */
  public boolean SetPowerSavingEnabled(boolean enabled)
  {
    return _object.modifyProperty("IsPowerSavingEnabled", String.valueOf(enabled));
  }
}
