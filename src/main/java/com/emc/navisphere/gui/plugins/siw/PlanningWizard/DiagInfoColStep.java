package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.FileProcessor.NaviToolCallBackAdapter;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;
import com.emc.navisphere.gui.plugins.siw.common.ui.BlendedTextArea;
import com.emc.navisphere.gui.plugins.siw.common.ui.WaitingMessagePanel;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKCompletionEvent;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKProgressEvent;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The collection step DiagInfoStep routes to with "DiagInfoCol": runs DiagInfoCol with the data's
 * SPCollectParam (collect anew, or download the recent one from the system) into the local
 * repository, showing its progress, then the saved files, or HCKErrorPanel on failure. As in
 * DiagInfoStep, a failure blocks Next unless engineering mode is on. Leaving the step consumes
 * the parameter, so a wizard that reaches the step without one (the planning wizard's last step,
 * after "use local") just says the local SPCollect is used.
 */
public class DiagInfoColStep extends JNfxWizardStep
{
  private final JNfxResourceManager _rscMgr = new JNfxResourceManager("SIWCommon");
  private SwInstallWizardData _data;
  private DiagInfoCol _collector;
  private JLabel _phase;
  private boolean _failed;
  private boolean _finishAllowed;

  protected void jbInit()
  {
    setLayout(new BorderLayout());
  }

  /**
   * @param dataModel the wizard's data, a SwInstallWizardData
   */
  public void setDataModel(JNfxWizardData dataModel)
  {
    _data = (SwInstallWizardData) dataModel;
  }

  /**
   * @return the wizard's data
   */
  public JNfxWizardData getDataModel()
  {
    return _data;
  }

  /**
   * Starts the run in the background, with Back and Next disabled until it ends; without a
   * parameter there is nothing to run.
   */
  public void updateDisplay()
  {
    _failed = false;
    removeAll();
    SPCollectParam param = _data.getSpCollectParam();
    if (param == null)
    {
      add(new JLabel(_rscMgr.getString("WIZARD_DIAG_INFO_COL_USE_LOCAL")), BorderLayout.NORTH);
    }
    else
    {
      add(new WaitingMessagePanel(_rscMgr.getString(param.getOperation() == SPCollectParam.Operation.DOWNLOAD_RECENT
          ? "WIZARD_DIAG_INFO_COL_DOWNLOADING" : "WIZARD_DIAG_INFO_COL_COLLECTING")), BorderLayout.NORTH);
      _phase = new JLabel(" ");
      _phase.setVerticalAlignment(JLabel.TOP);
      add(_phase, BorderLayout.CENTER);
      _finishAllowed = _data.getWizardNavigator().isFinishEnabled();
      _setButtons(false, false);
      final DiagInfoCol collector = new DiagInfoCol(param, new CollectCallBack());
      _collector = collector;
      new FxCoreSwingWorker()
      {
        protected Object doInBackground()
        {
          collector.start(_data.getEngineeringMode(), _data.getScope());
          return null;
        }
      }.execute();
    }
    revalidate();
    repaint();
  }

  private void _setButtons(boolean back, boolean next)
  {
    _data.getWizardNavigator().setBackEnabled(back);
    _data.getWizardNavigator().setNextEnabled(next);
    _data.getWizardNavigator().setFinishEnabled(next && _finishAllowed);
  }

  /**
   * After a failure, Next follows engineering mode.
   */
  public void onEngineeringModeChanged()
  {
    if (_failed)
    {
      _setButtons(true, _data.getEngineeringMode());
    }
  }

  /**
   * Consumes the parameter: the files are in the local repository now.
   */
  public void updateDataModel(boolean forward)
  {
    _data.setSpCollectParam(null);
  }

  /**
   * Stops reporting a run still going when the wizard closes.
   */
  public void onDestroy()
  {
    if (_collector != null)
    {
      _collector.cancel();
    }
  }

  private class CollectCallBack extends NaviToolCallBackAdapter
  {
    public void notifyProgress(Object progressObj)
    {
      if (progressObj instanceof HCKProgressEvent)
      {
        final HCKProgressEvent event = (HCKProgressEvent) progressObj;
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            _phase.setText(_rscMgr.getFormattedString("WIZARD_DIAG_INFO_COL_PHASE_"
                + event.getResultParameter("Phase").getAsString(),
                new Object[] {event.getResultParameter("SP").getAsString()}));
          }
        });
      }
    }

    public void notifyComplete(boolean success, Object result)
    {
      final List files = ((HCKCompletionEvent) result).getRelatedObjects();
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          removeAll();
          JTextArea text = BlendedTextArea.createBlendedTextArea(DiagInfoColStep.this);
          StringBuilder message = new StringBuilder(_rscMgr.getString("WIZARD_DIAG_INFO_COL_DONE"));
          for (Object file : files)
          {
            message.append('\n').append(file);
          }
          text.setText(message.toString());
          add(text, BorderLayout.NORTH);
          _setButtons(true, true);
          revalidate();
          repaint();
        }
      });
    }

    public void notifyError(final Object errorException)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          _failed = true;
          removeAll();
          add(new HCKErrorPanel(errorException), BorderLayout.NORTH);
          _setButtons(true, _data.getEngineeringMode());
          revalidate();
          repaint();
        }
      });
    }
  }
}
