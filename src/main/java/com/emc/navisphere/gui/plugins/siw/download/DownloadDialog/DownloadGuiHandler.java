package com.emc.navisphere.gui.plugins.siw.download.DownloadDialog;

import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;

/**
 * The link between a wizard and the downloads it asks for: the files the user chose to download
 * are kept in the wizard's data.
 */
public class DownloadGuiHandler
{
  private final PlanningWizardData _data;

  /**
   * @param data the data of the wizard the downloads are for
   */
  public DownloadGuiHandler(PlanningWizardData data)
  {
    _data = data;
  }
}
