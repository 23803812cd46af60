package com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices;

/**
 * A failure talking to the download portal; the code says which kind (7 is used by the catalog
 * generator for a file it cannot parse).
 */
public class PowerlinkServicesException extends Exception
{
  /** The portal could not be reached or refused the request. */
  public static final int REQUEST_FAILED = 5;
  /** The sign-in was refused. */
  public static final int LOGIN_FAILED = 15;
  /** The resource needs a sign-in first. */
  public static final int LOGIN_REQUIRED = 16;

  private static final long serialVersionUID = 1L;

  private final int _code;

  /**
   * @param message what failed
   * @param code one of the codes above
   */
  public PowerlinkServicesException(String message, int code)
  {
    super(message);
    _code = code;
  }

  /** @return the kind of failure */
  public int getCode()
  {
    return _code;
  }
}
