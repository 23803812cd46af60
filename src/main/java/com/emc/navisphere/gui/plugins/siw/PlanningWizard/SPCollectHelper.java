package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import java.util.Date;

/**
 * Date rules for SPCollects.
 */
public final class SPCollectHelper
{
  private static final long ONE_WEEK_MS = 7L * 24 * 60 * 60 * 1000;

  private SPCollectHelper()
  {
  }

  /**
   * Whether an SPCollect is recent enough to reuse: its date is at most a week away from the SP's
   * clock, either way (a clock behind the date still counts).
   *
   * @param sysTime the SP's clock
   * @param collectTime the SPCollect's date
   * @return true within a week; false when either date is null
   */
  public static boolean isTimeDiffWithinOneWeek(Date sysTime, Date collectTime)
  {
    return sysTime != null && collectTime != null
        && Math.abs(sysTime.getTime() - collectTime.getTime()) <= ONE_WEEK_MS;
  }
}
