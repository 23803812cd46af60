package com.emc.navisphere.gui.plugins.siw.HotFixWizard;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * Data of the hot fix wizard (operation mode 5): its scope, wizard XML and bundle.
 */
public class HotFixWizardData extends PlanningWizardData
{
  /**
   * @param scope the block scope of the system
   */
  public HotFixWizardData(NaviScope scope)
  {
    super(scope, null, 5, "/wizards/siw/HotFixWizard.xml", "HotFixWizard");
  }
}
