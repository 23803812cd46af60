package com.emc.navisphere.gui.plugins.siw.SwInstallWizard;

import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.services.scopeservice.IFxScope;

import java.awt.Dimension;

/**
 * The software installation wizard window: checks for recent diagnostics, collects them if
 * needed, then installs. Closing it during an installation asks first.
 */
public class SWInstallWizard extends JNfxWizard
{
  /** The bundle key of the window title. */
  protected String _titleKey = "WIZARD_TITLE";

  private final SwInstallWizardData _data;
  private String _title;

  /**
   * @param data the wizard's data
   * @param scope the block scope of the system
   */
  public SWInstallWizard(SwInstallWizardData data, IFxScope scope)
  {
    super(data, scope);
    _data = data;
    // steps change once the window is open: SiwActions' size, not the first step's
    setPreferredSize(new Dimension(637, 540));
  }

  /**
   * Builds the title with the system's name.
   */
  public void onRequestData()
  {
    _title = SwInstallUtility.formatWindowTitle(getScope(), _data.getResources().getString(_titleKey));
  }

  /**
   * Shows the title.
   */
  public void onReceivedData()
  {
    setTitle(_title);
  }

  /**
   * Asks before closing while an installation is running; only "yes" closes.
   */
  public boolean onClose()
  {
    if (_data.isInstallInProgress()
        && JNfxMessageBox.showConfirmationMessage(_data.getResources().getString("WIZARD_SMS_STEP_CANCEL_MESSAGE"),
            _data.getResources().getString("WIZARD_SMS_STEP_CANCEL_TITLE")) != JNfxMessageBox.YES)
    {
      return false;
    }
    return super.onClose();
  }
}
