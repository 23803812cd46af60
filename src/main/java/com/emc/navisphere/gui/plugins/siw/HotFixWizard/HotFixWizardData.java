package com.emc.navisphere.gui.plugins.siw.HotFixWizard;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * Data of the hot fix wizard: its scope, wizard XML {@value #WIZARD_XML} and bundle "HotFixWizard".
 */
public class HotFixWizardData extends PlanningWizardData
{
  /** Operation mode of the hot fix wizard. */
  public static final int MODE_HOTFIX = 5;

  /** Wizard description of the hot fix wizard. */
  public static final String WIZARD_XML = "/wizards/siw/HotFixWizard.xml";

  /**
   * @param scope the block scope of the system
   */
  public HotFixWizardData(NaviScope scope)
  {
    super(scope, null, MODE_HOTFIX, WIZARD_XML, "HotFixWizard");
  }
}
