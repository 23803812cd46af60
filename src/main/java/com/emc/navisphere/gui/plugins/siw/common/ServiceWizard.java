package com.emc.navisphere.gui.plugins.siw.common;

import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallUtility;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;

/**
 * A service wizard titled for the system of its scope: the bundle's WIZARD_TITLE followed by the
 * system's name. Its steps are those of its wizard XML.
 */
public class ServiceWizard extends JNfxWizard
{
  private final SwInstallWizardData _data;
  private String _wizardTitle;

  /**
   * @param data the wizard's data (scope, wizard XML, bundle)
   */
  public ServiceWizard(SwInstallWizardData data)
  {
    super(data, data.getScope());
    _data = data;
  }

  /**
   * Reads the system's name for the title, off the event thread.
   */
  @Override
  public void onRequestData()
  {
    super.onRequestData();
    _wizardTitle = SwInstallUtility.formatWindowTitle(_data.getScope(), _data.getResources().getString("WIZARD_TITLE"));
  }

  /**
   * Shows the title.
   */
  @Override
  public void onReceivedData()
  {
    super.onReceivedData();
    setTitle(_wizardTitle);
  }
}
