// Stand-in for the host program: its static trace log.
package com.emc.navisphere.logging;

import com.emc.core.logging.FxCoreLevel;

import java.util.logging.Logger;

/**
 * The host's static log: each entry names where it was written from.
 */
public final class JNfxLog
{
  private static final Logger LOG = Logger.getLogger("JNfxLog");

  private JNfxLog()
  {
  }

  /**
   * Logs an error.
   * @param message the message
   * @param where the method that logs it
   */
  public static void ERROR(String message, String where)
  {
    LOG.log(FxCoreLevel.ERROR, "{0}: {1}", new Object[] {where, message});
  }

  /**
   * Logs debugging detail.
   * @param message the message
   * @param where the method that logs it
   */
  public static void DEBUG(String message, String where)
  {
    LOG.log(FxCoreLevel.DEBUG, "{0}: {1}", new Object[] {where, message});
  }
}
