package com.emc.navisphere.gui.plugins.siw.common.checker;

/**
 * Outcome of a checker.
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

  /**
   * @param type the outcome
   */
  public CheckerResult(CheckerResultType type)
  {
    _type = type;
  }

  /**
   * @return the outcome
   */
  public CheckerResultType getResultType()
  {
    return _type;
  }
}
