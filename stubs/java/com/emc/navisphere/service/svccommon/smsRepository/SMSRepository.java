// Stand-in for the host program: the local repository.
package com.emc.navisphere.service.svccommon.smsRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The local repository: named working folders below its base folder.
 */
public final class SMSRepository
{
  private static final SMSRepository INSTANCE = new SMSRepository();

  private SMSRepository()
  {
  }

  /**
   * @return the repository
   */
  public static SMSRepository getInstance()
  {
    return INSTANCE;
  }

  /**
   * A working folder, created when missing.
   * @param name the folder's name, e.g. "SMS_LOG"
   * @return its absolute path
   * @throws IOException when it cannot be created
   */
  public String getWorkingLocation(String name) throws IOException
  {
    return Files.createDirectories(Path.of(SMSRepositoryLocation.getRepositoryBaseLocation(), name)).toString();
  }
}
