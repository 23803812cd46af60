// Stand-in for the host program: the customisation data of the installation (service provider).
package com.emc.navisphere.service.svccommon.settings;

import standin.Settings;

/**
 * Customisation data read from the host's settings.
 */
public final class RegCustomdata
{
  private static final RegCustomdata INSTANCE = new RegCustomdata();

  private RegCustomdata()
  {
  }

  /**
   * @return the data
   */
  public static RegCustomdata getInstance()
  {
    return INSTANCE;
  }

  /**
   * @return the name of the service provider (setting serviceProviderName)
   */
  public String getServiceProviderName()
  {
    return Settings.get("serviceProviderName", "your service provider");
  }
}
