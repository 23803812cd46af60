package com.emc.navisphere.gui.plugins.siw.RulesEngine;

import com.emc.navisphere.commapi.interfaces.INaviObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What the rule fixes did on one system, kept for the steps that run after them: whether a fix
 * turned power saving off, so it can be turned on again when the work is done.
 */
public class RuleHelper
{
  private static final Map<INaviObject, RuleHelper> INSTANCES = new HashMap<INaviObject, RuleHelper>();

  private volatile boolean _disablePowerSavingFixRun;

  private RuleHelper()
  {
  }

  /**
   * @param subsystems the system's objects; the first one names the system
   * @param create whether to make the record when the system has none
   * @return the system's record, or null when it has none and create is false
   */
  public static synchronized RuleHelper getInstance(INaviObject[] subsystems, boolean create)
  {
    INaviObject key = subsystems == null || subsystems.length == 0 ? null : subsystems[0];
    RuleHelper helper = INSTANCES.get(key);
    if (helper == null && create)
    {
      helper = new RuleHelper();
      INSTANCES.put(key, helper);
    }
    return helper;
  }

  /**
   * @return whether a rule fix turned power saving off
   */
  public boolean isDisablePowerSavingFixRun()
  {
    return _disablePowerSavingFixRun;
  }

  /**
   * Recorded by the fix that turns power saving off.
   *
   * @param run whether the fix ran
   */
  public void setDisablePowerSavingFixRun(boolean run)
  {
    _disablePowerSavingFixRun = run;
  }
}
