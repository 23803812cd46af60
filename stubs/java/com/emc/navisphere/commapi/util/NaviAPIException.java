// Stand-in for the storage system: error of the management API.
package com.emc.navisphere.commapi.util;

/**
 * An error of the management API with a numeric code.
 */
public class NaviAPIException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * @param message the message
   * @param code the error code
   */
  public NaviAPIException(String message, int code)
  {
    super(message + " (error " + code + ")");
  }
}
