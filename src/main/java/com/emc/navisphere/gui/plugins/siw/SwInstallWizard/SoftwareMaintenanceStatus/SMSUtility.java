package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

/**
 * Time helpers of the software maintenance status views. A time left is shown as
 * {@code H:MM:SS}; {@link #processTime(String)} reads it back in seconds.
 */
public final class SMSUtility
{
  private SMSUtility()
  {
  }

  /**
   * Parses a time left written as {@code H:MM:SS}, {@code M:SS} or plain seconds.
   * @param time the text, as DataStore writes it into tLStep / tLOperation
   * @return the seconds, or SMS.ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR when the text is not a time
   *         (empty, the "unknown" text, a negative or out-of-range field)
   */
  public static long processTime(String time)
  {
    if (time == null || !time.trim().matches("\\d{1,9}(:\\d{1,2}){0,2}"))
    {
      return SMS.ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR;
    }
    String[] parts = time.trim().split(":");
    long seconds = 0;
    for (int i = 0; i < parts.length; i++)
    {
      long v = Long.parseLong(parts[i]);
      if (i > 0 && v > 59)
      {
        return SMS.ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR;
      }
      seconds = seconds * 60 + v;
    }
    return seconds;
  }

  /**
   * Writes seconds as {@code H:MM:SS}.
   * @param seconds the time left, not negative
   * @return the text that {@link #processTime(String)} reads back
   */
  public static String formatTime(long seconds)
  {
    return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
  }
}
