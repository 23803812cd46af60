package com.emc.navisphere.gui.plugins.siw.odfu.service;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.text.MessageFormat;
import java.util.Objects;

/**
 * A failed call of the firmware upgrade service. The code says which call failed; the localized
 * message is the code's DFUStatus text with the detail filled in. Two exceptions with the same
 * code and detail are equal, so a listener can drop repeats.
 */
public class ODFUException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * The service call that failed; each has the DFUStatus key "ODFU_ERROR_" + its name.
   */
  public enum ErrorCode
  {
    START_ODFU_FAILED,
    CANCEL_ODFU_FAILED,
    GET_ALL_DISK_DEVICES_FAILED,
    GET_OVERALL_STATUS_FAILED,
    GET_DISK_STATUS_FAILED,
    GET_MAX_CONCURRENT_NUMBER_FAILED,
    DRY_RUN_FAILED,
    DELETE_FIRMWARE_FAILED
  }

  private final ErrorCode _code;
  private final String _detail;

  /**
   * @param code the failed call
   * @param detail what went wrong, as the system said it
   */
  public ODFUException(ErrorCode code, String detail)
  {
    super(code + ": " + detail);
    _code = code;
    _detail = detail;
  }

  /**
   * @return the failed call
   */
  public ErrorCode getCode()
  {
    return _code;
  }

  /**
   * @return the code's DFUStatus text with the detail as its argument
   */
  @Override
  public String getLocalizedMessage()
  {
    String pattern = new JNfxResourceManager("DFUStatus").getString("ODFU_ERROR_" + _code.name());
    return MessageFormat.format(pattern, _detail);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof ODFUException && ((ODFUException) o)._code == _code
        && Objects.equals(((ODFUException) o)._detail, _detail);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(_code, _detail);
  }
}
