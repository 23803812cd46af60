package com.emc.navisphere.gui.plugins.siw.common;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryLocation;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The service partner's configuration: which service features the partner offers. The plug-in
 * ships the defaults in {@code PartnerConfig.properties} on the classpath; a partner's own
 * {@code PartnerConfig.properties} in the local repository's base folder overrides them.
 */
public final class PartnerConfig
{
  private static final String FILE_NAME = "PartnerConfig.properties";

  private final Properties _props = new Properties();

  private PartnerConfig()
  {
    try (InputStream in = PartnerConfig.class.getResourceAsStream("/" + FILE_NAME))
    {
      if (in != null)
      {
        _props.load(in);
      }
      Path partnerFile = Path.of(SMSRepositoryLocation.getRepositoryBaseLocation(), FILE_NAME);
      if (Files.isReadable(partnerFile))
      {
        try (InputStream pin = Files.newInputStream(partnerFile))
        {
          _props.load(pin);
        }
      }
    }
    catch (IOException e)
    {
      FxCoreLogManager.getCoreLogger(this).exception("Cannot read the partner configuration.", e);
    }
  }

  /**
   * The configuration, read afresh so that a changed partner file applies at once.
   *
   * @return the configuration
   */
  public static PartnerConfig getInstance()
  {
    return new PartnerConfig();
  }

  /**
   * @return whether the partner offers the software uninstall wizard (key uninstallEnabled)
   */
  public boolean isUninstallEnabled()
  {
    return Boolean.parseBoolean(_props.getProperty("uninstallEnabled", "false").trim());
  }
}
