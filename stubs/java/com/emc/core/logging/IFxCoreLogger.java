// Stand-in for the host program: a logger of its core logging.
package com.emc.core.logging;

import java.util.logging.Level;

/**
 * A named logger of the host.
 */
public interface IFxCoreLogger
{
  /**
   * Logs at a level.
   * @param level the level
   * @param message the message
   */
  void log(Level level, String message);

  /**
   * Logs at a level with a throwable.
   * @param level the level
   * @param message the message
   * @param t the throwable
   */
  void log(Level level, String message, Throwable t);

  /**
   * @param level the level
   * @return whether messages at that level are written
   */
  boolean isLoggable(Level level);

  /**
   * @param message an error message
   */
  void error(String message);

  /**
   * @param message a warning
   */
  void warning(String message);

  /**
   * @param message information
   */
  void info(String message);

  /**
   * @param message debugging detail
   */
  void debug(String message);

  /**
   * Logs an exception as an error.
   * @param t the exception
   */
  void exception(Throwable t);

  /**
   * Logs an exception as an error with a message.
   * @param message the message
   * @param t the exception
   */
  void exception(String message, Throwable t);

  /**
   * Traces entry into the calling method (debug level).
   */
  void entering();
}
