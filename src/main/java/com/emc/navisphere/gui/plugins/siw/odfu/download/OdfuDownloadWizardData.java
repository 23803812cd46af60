package com.emc.navisphere.gui.plugins.siw.odfu.download;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * Data of the disk firmware download wizard (operation mode 6): its scope, wizard XML and bundle.
 */
public class OdfuDownloadWizardData extends PlanningWizardData
{
  /**
   * @param scope the block scope of the system
   */
  public OdfuDownloadWizardData(NaviScope scope)
  {
    super(scope, null, 6, "/wizards/siw/OdfuDownloadWizard.xml", "OdfuDownloadWizard");
  }
}
