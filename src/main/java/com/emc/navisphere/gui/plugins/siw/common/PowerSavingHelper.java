package com.emc.navisphere.gui.plugins.siw.common;

import com.emc.navisphere.gui.wrappers.JEV_Subsystem;

/**
 * Reads and turns on a system's power saving (disks spin down when idle).
 */
public class PowerSavingHelper
{
  private final JEV_Subsystem _subsystem;

  /**
   * @param subsystem the system
   * @param cached whether answers may come from values read before; false reads the system now
   */
  public PowerSavingHelper(JEV_Subsystem subsystem, boolean cached)
  {
    _subsystem = subsystem;
    if (!cached)
    {
      _subsystem.getNaviObject().refreshProperties(null);
    }
  }

  /**
   * @return whether power saving is on
   */
  public boolean isPowerSavingEnabled()
  {
    return _subsystem.IsPowerSavingEnabled();
  }

  /**
   * Turns power saving on.
   *
   * @return whether the system took the change
   */
  public boolean enablePowerSaving()
  {
    return _subsystem.SetPowerSavingEnabled(true);
  }
}
