/*
 * Wizard step that runs the firmware dry run in the background each time it is shown, keeping Next
 * disabled until the run reports at least one matching firmware file. The outcome appears as text
 * in a wrapping area. The step reads everything from the wizard data given through setDataModel,
 * which must happen before updateDisplay.
 */
package com.emc.navisphere.gui.plugins.siw.odfu.task;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.plugins.siw.common.ui.BlendedTextArea;
import com.emc.navisphere.gui.plugins.siw.odfu.ODFUWizardData;

import java.awt.BorderLayout;

import javax.swing.JTextArea;

/**
 * The wizard step before the firmware selection: runs the dry run each time it is entered and
 * allows Next once some firmware file matches disks.
 */
@SuppressWarnings("serial")
public class OdfuDryRunStep extends JNfxWizardStep
{
  private ODFUWizardData _data;
  private JTextArea _message;

  protected void jbInit()
  {
    setLayout(new BorderLayout());
    // wraps: the messages are longer than a line
    _message = BlendedTextArea.createBlendedTextArea(this);
    add(_message, BorderLayout.CENTER);
  }

  /**
   * Starts the dry run in the background; the message tells its outcome.
   */
  public void updateDisplay()
  {
    final JNfxResourceManager rsc = _data.getResources();
    // Next stays off while the run is pending, so the wizard can't move on with stale results.
    _data.getWizardNavigator().setNextEnabled(false);
    _message.setText(rsc.getString("WIZARD_DRY_RUN_STEP_RUNNING"));
    new FxCoreSwingWorker("OdfuDryRunStep.updateDisplay")
    {
      private int _found;
      private Exception _error;

      public Object doInBackground()
      {
        try
        {
          // _found and _error are set here and read by done after the background work finishes.
          _found = new OdfuDryRunTask(_data).run();
        }
        catch (Exception e)
        {
          _error = e;
          FxCoreLogManager.getCoreLogger(OdfuDryRunStep.this).exception("Dry run failed", e);
        }
        return null;
      }

      public void done()
      {
        if (_error != null)
        {
          // The localized message is shown, which for an ODFUException is its DFUStatus text.
          _message.setText(rsc.getFormattedString("WIZARD_DRY_RUN_STEP_FAILED", new Object[] {_error.getLocalizedMessage()}));
        }
        else if (_found == 0)
        {
          _message.setText(rsc.getString("WIZARD_DRY_RUN_STEP_NONE_FOUND"));
        }
        else
        {
          // Next is enabled only on this path, when at least one file matched.
          _message.setText(rsc.getFormattedString("WIZARD_DRY_RUN_STEP_FOUND", new Object[] {_found}));
          _data.getWizardNavigator().setNextEnabled(true);
        }
      }
    }.execute();
  }

  /**
   * Nothing to write back: the dry run task already stored its results in the wizard data.
   */
  @Override
  public void updateDataModel(boolean forward)
  {
  }

  @Override
  public void setDataModel(JNfxWizardData dataModel)
  {
    // The data must be an ODFUWizardData, else the cast fails.
    _data = (ODFUWizardData) dataModel;
  }

  @Override
  public JNfxWizardData getDataModel()
  {
    return _data;
  }
}
