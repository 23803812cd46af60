// Stand-in for the host program: where the local repository is.
package com.emc.navisphere.service.svccommon.smsRepository;

import standin.Settings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The local repository's base folder (setting {@code repository}), created on first use.
 */
public final class SMSRepositoryLocation
{
  private SMSRepositoryLocation()
  {
  }

  /**
   * @return the absolute path of the base folder
   * @throws IOException when the folder cannot be created
   */
  public static String getRepositoryBaseLocation() throws IOException
  {
    Path base = Path.of(Settings.get("repository", System.getProperty("user.home") + "/siw-repository"));
    return Files.createDirectories(base).toAbsolutePath().toString();
  }
}
