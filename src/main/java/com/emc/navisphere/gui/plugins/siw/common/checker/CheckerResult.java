package com.emc.navisphere.gui.plugins.siw.common.checker;

/**
 * Outcome of a checker: its type and a message explaining anything other than a pass.
 */
public class CheckerResult
{
  /** The kinds of outcome. */
  public enum CheckerResultType
  {
    /** The check passed. */
    PASSED,
    /** The check failed: the operation is not supported. */
    FAILED,
    /** The check could not be made. */
    ERROR
  }

  private final CheckerResultType _type;
  private final String _message;

  /**
   * @param type the outcome
   * @param message the explanation, empty for a pass
   */
  public CheckerResult(CheckerResultType type, String message)
  {
    _type = type;
    _message = message;
  }

  /**
   * @return the outcome
   */
  public CheckerResultType getResultType()
  {
    return _type;
  }

  /**
   * @return the explanation
   */
  public String getMessage()
  {
    return _message;
  }
}
