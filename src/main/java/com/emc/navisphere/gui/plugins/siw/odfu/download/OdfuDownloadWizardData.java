package com.emc.navisphere.gui.plugins.siw.odfu.download;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * Data of the disk firmware download wizard: its scope, wizard XML {@value #WIZARD_XML} and bundle "OdfuDownloadWizard".
 */
public class OdfuDownloadWizardData extends PlanningWizardData
{
  /** Operation mode of the disk firmware download wizard. */
  public static final int MODE_ODFU_DOWNLOAD = 6;

  /** Wizard description of the disk firmware download wizard. */
  public static final String WIZARD_XML = "/wizards/siw/OdfuDownloadWizard.xml";

  /**
   * @param scope the block scope of the system
   */
  public OdfuDownloadWizardData(NaviScope scope)
  {
    super(scope, null, MODE_ODFU_DOWNLOAD, WIZARD_XML, "OdfuDownloadWizard");
  }
}
