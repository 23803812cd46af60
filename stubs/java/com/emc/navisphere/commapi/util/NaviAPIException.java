// Stand-in for the storage system: error of the management API.
package com.emc.navisphere.commapi.util;

/**
 * An error of the management API with a numeric code.
 */
public class NaviAPIException extends Exception
{
  private static final long serialVersionUID = 1L;

  private final int _code;

  /**
   * @param message the message
   * @param code the error code
   */
  public NaviAPIException(String message, int code)
  {
    super(message);
    _code = code;
  }

  /**
   * @return the error code
   */
  public int getErrorCode()
  {
    return _code;
  }
}
