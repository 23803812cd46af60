// Stand-in for the host program: the callback a tool reports its progress and result through.
package com.emc.navisphere.gui.interfaces;

/**
 * Receives a running tool's progress, completion or error.
 */
public interface INaviToolCallback
{
  /**
   * @param success whether the tool succeeded
   * @param result the tool's result
   */
  void notifyComplete(boolean success, Object result);

  /**
   * @param errorException what went wrong
   */
  void notifyError(Object errorException);

  /**
   * @param progressObj a progress report
   */
  void notifyProgress(Object progressObj);
}
