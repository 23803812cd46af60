package com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices;

/**
 * A failure talking to the download portal; the code says which kind.
 */
public class PowerlinkServicesException extends Exception
{
  /** The portal could not be reached or refused the request. */
  public static final int REQUEST_FAILED = 5;
  /** The portal's answer could not be read. */
  public static final int BAD_DATA = 7;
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
