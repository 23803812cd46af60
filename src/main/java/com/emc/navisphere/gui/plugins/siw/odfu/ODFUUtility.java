package com.emc.navisphere.gui.plugins.siw.odfu;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Time formatting of the upgrade status, with a SimpleDateFormat pattern such as "HH:mm:ss".
 */
public final class ODFUUtility
{
  private ODFUUtility()
  {
  }

  /**
   * Formats a duration; the hours field counts every full hour, also past a day.
   *
   * @param millis the duration in milliseconds; below 0 counts as 0
   * @param format the pattern
   * @return e.g. "26:03:07" for 26 h 3 min 7 s with "HH:mm:ss"
   */
  public static String processTime(long millis, String format)
  {
    long ms = Math.max(0, millis);
    String hours = String.format("%02d", ms / 3600000);
    SimpleDateFormat sdf = new SimpleDateFormat(format.replace("HH", "'" + hours + "'"));
    sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
    return sdf.format(new Date(ms % 3600000));
  }

  /**
   * Formats a time of the system's clock as the local clock shows it.
   *
   * @param arrayTime the system clock now, in seconds
   * @param currentSPTime the local clock now, in seconds
   * @param time the system-clock time to show, in seconds
   * @param format the pattern
   * @return the local time of that moment
   */
  public static String mapTime(long arrayTime, long currentSPTime, long time, String format)
  {
    return new SimpleDateFormat(format).format(new Date((time - arrayTime + currentSPTime) * 1000));
  }
}
