// Stand-in for the storage system: creates subsystem wrappers.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * Creates the wrapper of a subsystem object.
 */
public final class JEV_SubsystemFactory
{
  private JEV_SubsystemFactory()
  {
  }

  /**
   * @param subsystem the subsystem object
   * @return its wrapper
   * @throws IllegalArgumentException when the object is not a subsystem
   */
  public static JEV_Subsystem Create(INaviObject subsystem)
  {
    if (subsystem == null || !subsystem.classIsA("EV_Subsystem"))
    {
      throw new IllegalArgumentException("not a subsystem: " + subsystem);
    }
    return new JEV_Subsystem(subsystem);
  }

  /**
   * @param subsystems subsystem objects (the first is wrapped)
   * @return the first one's wrapper
   * @throws IllegalArgumentException when there is none or it is not a subsystem
   */
  public static JEV_Subsystem Create(INaviObject[] subsystems)
  {
    return Create(subsystems == null || subsystems.length == 0 ? null : subsystems[0]);
  }
}
