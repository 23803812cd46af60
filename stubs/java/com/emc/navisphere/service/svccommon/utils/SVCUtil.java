// Stand-in for the host program: hands an activity report on to the service provider's remote
// support channel, here a report file in the local repository.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Service utilities.
 */
public final class SVCUtil
{
  /** The repository working folder that holds the reports. */
  public static final String REPORT_FOLDER = "ARU";

  private SVCUtil()
  {
  }

  /**
   * Reports an activity: writes {@code name=value} lines to a new file {@code <millis>_activity.txt}
   * in the repository's ARU folder.
   * @param names the names
   * @param values the values, one per name
   * @return the report file
   */
  public static Path chainToARU(String[] names, String[] values)
  {
    if (names.length != values.length)
    {
      throw new IllegalArgumentException("names and values differ in length");
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < names.length; i++)
    {
      sb.append(names[i]).append('=').append(values[i]).append(System.lineSeparator());
    }
    try
    {
      Path file = Path.of(SMSRepository.getInstance().getWorkingLocation(REPORT_FOLDER), System.currentTimeMillis() + "_activity.txt");
      return Files.writeString(file, sb, StandardCharsets.UTF_8);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException("cannot write activity report", e);
    }
  }
}
