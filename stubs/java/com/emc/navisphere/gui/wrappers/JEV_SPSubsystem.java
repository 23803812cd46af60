// Stand-in for the storage system: wrapper of the SP part of a subsystem.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * The storage-processor part of a subsystem; its SPs are reached through association EV_HasSP.
 */
public class JEV_SPSubsystem extends JEV_Wrapper
{
  /**
   * @param subsystem the subsystem object
   * @param properties properties to fetch now; null fetches none
   */
  public JEV_SPSubsystem(INaviObject subsystem, String[] properties)
  {
    super(subsystem);
    if (properties != null)
    {
      subsystem.refreshProperties(properties);
    }
  }
}
