// Stand-in for the host program: its core log manager, writing through java.util.logging.
package com.emc.core.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out loggers named after a class.
 */
public final class FxCoreLogManager
{
  private FxCoreLogManager()
  {
  }

  /**
   * A logger for an owner.
   * @param owner a logger name (String), a Class, or an object whose class names the logger
   * @return the logger
   */
  public static IFxCoreLogger getCoreLogger(Object owner)
  {
    String name = owner instanceof String ? (String) owner
        : owner instanceof Class ? ((Class<?>) owner).getName()
        : owner == null ? "core" : owner.getClass().getName();
    return new CoreLogger(Logger.getLogger(name));
  }

  private static final class CoreLogger implements IFxCoreLogger
  {
    private final Logger _logger;

    CoreLogger(Logger logger)
    {
      _logger = logger;
    }

    public void log(Level level, String message)
    {
      _logger.log(level, message);
    }

    public void log(Level level, String message, Throwable t)
    {
      _logger.log(level, message, t);
    }

    public boolean isLoggable(Level level)
    {
      return _logger.isLoggable(level);
    }

    public void error(String message)
    {
      log(FxCoreLevel.ERROR, message);
    }

    public void warning(String message)
    {
      log(FxCoreLevel.WARNING, message);
    }

    public void info(String message)
    {
      log(FxCoreLevel.INFO, message);
    }

    public void debug(String message)
    {
      log(FxCoreLevel.DEBUG, message);
    }

    public void exception(Throwable t)
    {
      log(FxCoreLevel.ERROR, String.valueOf(t), t);
    }

    public void exception(String message, Throwable t)
    {
      log(FxCoreLevel.ERROR, message, t);
    }

    public void entering()
    {
      if (_logger.isLoggable(FxCoreLevel.DEBUG))
      {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        debug("entering " + caller.getClassName() + "." + caller.getMethodName());
      }
    }
  }
}
