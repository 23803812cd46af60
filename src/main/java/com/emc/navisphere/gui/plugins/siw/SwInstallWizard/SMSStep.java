package com.emc.navisphere.gui.plugins.siw.SwInstallWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardNavigator;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus.SMS;

import java.awt.BorderLayout;

/**
 * The installation wizard's step that follows the software operation on the system with SMS.
 * The wizard's buttons stay disabled until the operation ends or its status cannot be read.
 */
public class SMSStep extends JNfxWizardStep
{
  private SwInstallWizardData _data;
  private SMS _sms;
  private String _wizardTitle;
  private boolean[] _savedButtons;

  @Override
  protected void jbInit()
  {
    setLayout(new BorderLayout());
  }

  /** {@inheritDoc} On the first visit SMS starts, showing the steps at once when the wizard runs the install. */
  @Override
  public void updateDisplay()
  {
    if (_sms != null)
    {
      return;
    }
    setButtonsEnabled(false);
    setWaitCursor(true);
    try
    {
      _sms = new SMS(_data.getSubsystem(), this, isExpressProgressRunning());
      add(_sms.getPanel(), BorderLayout.CENTER);
    }
    catch (Exception e)
    {
      // SMS queued its error panel only when it got that far; the buttons must work either way.
      FxCoreLogManager.getCoreLogger(this).exception("SMS could not start", e);
      setWaitCursor(false);
      setButtonsEnabled(true);
    }
  }

  @Override
  public void updateDataModel(boolean forward)
  {
  }

  /** @param dataModel the wizard's data, a SwInstallWizardData */
  @Override
  public void setDataModel(JNfxWizardData dataModel)
  {
    _data = (SwInstallWizardData) dataModel;
  }

  @Override
  public JNfxWizardData getDataModel()
  {
    return _data;
  }

  /**
   * @return whether the install is offline: a single-SP system goes offline while its SP restarts
   */
  public boolean isOfflineInstall()
  {
    return _data.isSysSingleSP();
  }

  /**
   * @return whether the wizard runs the install itself (its install-in-progress flag, which SMS
   *         clears on completion); the busy cursor then stays while it runs
   */
  public boolean isExpressProgressRunning()
  {
    return _data.isInstallInProgress();
  }

  /**
   * Disables Back, Next and Finish, or gives them back the states they had before; Cancel stays
   * enabled.
   * @param enabled whether to enable them
   */
  public void setButtonsEnabled(boolean enabled)
  {
    WizardNavigator nav = _data.getWizardNavigator();
    if (nav == null || enabled == (_savedButtons == null))
    {
      return; // no wizard, or already so
    }
    if (!enabled)
    {
      _savedButtons = new boolean[] {nav.isBackEnabled(), nav.isNextEnabled(), nav.isFinishEnabled()};
    }
    nav.setBackEnabled(enabled && _savedButtons[0]);
    nav.setNextEnabled(enabled && _savedButtons[1]);
    nav.setFinishEnabled(enabled && _savedButtons[2]);
    if (enabled)
    {
      _savedButtons = null;
    }
  }

  /**
   * Shows the operation's percentage in the wizard's title, for when the step is not showing.
   * @param percent the percentage text, e.g. "40%"
   */
  public void setTitleOfStep(String percent)
  {
    JNfxWizard wizard = _data.getJNfxWizard();
    if (wizard != null)
    {
      if (_wizardTitle == null)
      {
        _wizardTitle = wizard.getTitle();
      }
      wizard.setTitle(_wizardTitle + " (" + percent + ")");
    }
  }

  /** {@inheritDoc} Stops SMS's polling. */
  @Override
  public void onDestroy()
  {
    if (_sms != null)
    {
      _sms.cleanUp();
    }
  }
}
