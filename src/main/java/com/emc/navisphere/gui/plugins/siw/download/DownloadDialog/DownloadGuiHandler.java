package com.emc.navisphere.gui.plugins.siw.download.DownloadDialog;

import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * The link between a wizard and the downloads it asks for; the wizard registers one in its data.
 * The files the user chose to download are kept in the wizard's data itself.
 */
public class DownloadGuiHandler
{
  /**
   * @param data the data of the wizard the downloads are for
   */
  public DownloadGuiHandler(PlanningWizardData data)
  {
  }
}
