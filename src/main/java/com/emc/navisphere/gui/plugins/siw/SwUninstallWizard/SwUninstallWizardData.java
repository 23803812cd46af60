package com.emc.navisphere.gui.plugins.siw.SwUninstallWizard;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * Data of the software uninstall wizard: its scope, wizard XML {@value #WIZARD_XML} and bundle "SwUninstallWizard".
 */
public class SwUninstallWizardData extends PlanningWizardData
{
  /** Operation mode of the software uninstall wizard. */
  public static final int MODE_UNINSTALL = 3;

  /** Wizard description of the software uninstall wizard. */
  public static final String WIZARD_XML = "/wizards/siw/SwUninstallWizard.xml";

  /**
   * @param scope the block scope of the system
   */
  public SwUninstallWizardData(NaviScope scope)
  {
    super(scope, null, MODE_UNINSTALL, WIZARD_XML, "SwUninstallWizard");
  }
}
