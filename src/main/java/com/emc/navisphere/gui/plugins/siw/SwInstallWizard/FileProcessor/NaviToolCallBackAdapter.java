package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.FileProcessor;

import com.emc.navisphere.gui.interfaces.INaviToolCallback;

/**
 * A tool callback that ignores every report; subclasses override the reports they handle.
 */
public class NaviToolCallBackAdapter implements INaviToolCallback
{
  /**
   * Ignored.
   */
  public void notifyComplete(boolean success, Object result)
  {
  }

  /**
   * Ignored.
   */
  public void notifyError(Object errorException)
  {
  }

  /**
   * Ignored.
   */
  public void notifyProgress(Object progressObj)
  {
  }
}
