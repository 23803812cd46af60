package com.emc.navisphere.gui.plugins.siw.RulesEngine;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;

/**
 * Facts about a storage system that the software rules read.
 */
public final class RuleUtilities
{
  private RuleUtilities()
  {
  }

  /**
   * Reads the revision of the block software the subsystem runs, fresh from the system.
   * @param subSystem the subsystem (EV_Subsystem)
   * @return the revision, e.g. "05.33.009.5.155"; null when the system does not report it
   */
  public static String getFLARErev(INaviObject subSystem)
  {
    if (subSystem == null)
    {
      return null;
    }
    subSystem.refreshProperties(new String[] {"Revision"});
    INaviProperty p = subSystem.getPropertyByName("Revision");
    return p == null || p.getValue() == null ? null : p.getValue().getAsString();
  }
}
