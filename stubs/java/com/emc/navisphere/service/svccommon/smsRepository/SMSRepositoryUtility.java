// Stand-in for the host program: static access to the local repository.
package com.emc.navisphere.service.svccommon.smsRepository;

import java.io.IOException;

/**
 * Static helpers of the local repository.
 */
public final class SMSRepositoryUtility
{
  private SMSRepositoryUtility()
  {
  }

  /**
   * @param name the folder's name, e.g. "Logs"
   * @return the working folder's absolute path, created when missing
   * @throws IOException when it cannot be created
   */
  public static String getWorkingLocation(String name) throws IOException
  {
    return SMSRepository.getInstance().getWorkingLocation(name);
  }
}
