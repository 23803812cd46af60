// Stand-in for the storage system: wrapper of a storage processor.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.interfaces.INaviObject;

/**
 * A storage processor (SP).
 */
public class JEV_SPDevice extends JEV_Wrapper
{
  /**
   * @param sp the SP object
   * @param refresh whether to read all its properties now
   */
  public JEV_SPDevice(INaviObject sp, boolean refresh)
  {
    super(sp);
    if (refresh)
    {
      sp.refreshProperties(null);
    }
  }

  /**
   * @return whether the SP is faulted
   */
  public boolean IsFaulted()
  {
    return flag("IsFaulted");
  }

  /**
   * @return the SP's name
   */
  public String Name()
  {
    return text(_object, "Name");
  }
}
