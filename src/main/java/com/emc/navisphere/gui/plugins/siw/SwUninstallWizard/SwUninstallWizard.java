package com.emc.navisphere.gui.plugins.siw.SwUninstallWizard;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.plugins.siw.common.ServiceWizard;

/**
 * The software uninstall wizard for one system, titled for it.
 */
public class SwUninstallWizard extends ServiceWizard
{
  /**
   * @param data the wizard's data; its scope is the system's
   * @param subsystem the system's subsystem, the one of the data's scope (the window is anchored to
   *          it by showModelessWindow)
   */
  public SwUninstallWizard(SwUninstallWizardData data, INaviObject subsystem)
  {
    super(data);
  }
}
