package com.emc.navisphere.gui.plugins.siw.SwUninstallWizard;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * Data of the software uninstall wizard (operation mode 3): its scope, wizard XML and bundle.
 */
public class SwUninstallWizardData extends PlanningWizardData
{
  /**
   * @param scope the block scope of the system
   */
  public SwUninstallWizardData(NaviScope scope)
  {
    super(scope, null, 3, "/wizards/siw/SwUninstallWizard.xml", "SwUninstallWizard");
  }
}
