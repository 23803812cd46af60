package com.emc.navisphere.gui.plugins.siw.odfu.download;

import com.emc.navisphere.gui.plugins.siw.common.ServiceWizard;

/**
 * The disk firmware download wizard, titled for the selected system.
 */
public class OdfuDownloadWizard extends ServiceWizard
{
  /**
   * @param data the wizard's data
   */
  public OdfuDownloadWizard(OdfuDownloadWizardData data)
  {
    super(data);
  }
}
