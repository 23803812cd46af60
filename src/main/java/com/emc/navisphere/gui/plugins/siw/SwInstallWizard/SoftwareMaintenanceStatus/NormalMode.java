package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.LocalizeOperationResult;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The summary view: the packages, the operation's status, the current step and the time left. In
 * history mode (the status dialog, which may be opened long after the operation started) it also
 * lists the steps that have ended.
 */
public class NormalMode extends AbstractMode
{
  private final JPanel _content = new JPanel();
  private final JScrollPane _panel = new JScrollPane(_content);
  private final LocalizeOperationResult _localizer = new LocalizeOperationResult();
  private boolean _historyMode;

  /**
   * @param dS the data store shown
   * @param rsc the SMSRsc bundle
   */
  public NormalMode(DataStore dS, JNfxResourceManager rsc)
  {
    super(dS, rsc);
    _content.setLayout(new BoxLayout(_content, BoxLayout.Y_AXIS));
    _content.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
  }

  /**
   * @param historyMode whether to list the steps that have ended
   */
  public void setHistoryMode(boolean historyMode)
  {
    _historyMode = historyMode;
  }

  @Override
  public void populateGUI()
  {
    refreshGUI();
  }

  @Override
  public void refreshGUI()
  {
    _content.removeAll();
    synchronized (_dS)
    {
      DataStore.Step[] steps = _dS.getNduSteps();
      int n = steps == null ? 0 : steps.length;
      int current = _dS.getCurrentStep();
      _content.add(new JLabel(text("SMS_PACKAGES", String.join(", ", _dS.sWUsedValues))));
      _content.add(new JLabel(text("SMS_STATUS", _localizer.getLocalizedOperationString(_dS.result.trim()))));
      if (current < n)
      {
        _content.add(new JLabel(text("SMS_CURRENT_STEP", current + 1, n, steps[current].name,
            stateText(steps[current].state))));
      }
      _content.add(new JLabel(text("SMS_TIME_LEFT_OPERATION", _dS.tLOperation)));
      if (_historyMode)
      {
        _content.add(new JLabel(_rsc.getString("SMS_ENDED_STEPS")));
        for (int i = 0; i < n && steps[i].state >= DataStore.STEP_DONE; i++)
        {
          _content.add(new JLabel(text("SMS_ENDED_STEP", steps[i].name, stateText(steps[i].state))));
        }
      }
    }
    _content.revalidate();
    _content.repaint();
  }

  /**
   * @return the view
   */
  public JScrollPane getPanel()
  {
    return _panel;
  }
}
