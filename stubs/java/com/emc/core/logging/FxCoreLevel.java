// Stand-in for the host program: the logging levels of its core logging.
package com.emc.core.logging;

import java.util.logging.Level;

/**
 * Levels of the host's core logging, mapped onto java.util.logging levels.
 */
public final class FxCoreLevel extends Level
{
  /** Errors. */
  public static final FxCoreLevel ERROR = new FxCoreLevel("ERROR", Level.SEVERE.intValue());
  /** Warnings. */
  public static final FxCoreLevel WARNING = new FxCoreLevel("WARNING", Level.WARNING.intValue());
  /** Information. */
  public static final FxCoreLevel INFO = new FxCoreLevel("INFO", Level.INFO.intValue());
  /** Debugging detail. */
  public static final FxCoreLevel DEBUG = new FxCoreLevel("DEBUG", Level.FINE.intValue());

  private FxCoreLevel(String name, int value)
  {
    super(name, value);
  }
}
