package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * The upper view: the operation's and the running step's percentages and times left.
 */
public class ProgressMode extends AbstractMode
{
  private final JPanel _panel = new JPanel(new GridLayout(0, 1, 0, 4));
  private final JProgressBar _operationBar = new JProgressBar(0, 100);
  private final JProgressBar _stepBar = new JProgressBar(0, 100);
  private final JLabel _operationLeft = new JLabel();
  private final JLabel _stepLabel = new JLabel();
  private final JLabel _stepLeft = new JLabel();

  /**
   * @param dS the data store shown
   * @param rsc the SMSRsc bundle
   */
  public ProgressMode(DataStore dS, JNfxResourceManager rsc)
  {
    super(dS, rsc);
  }

  @Override
  public void populateGUI()
  {
    _panel.removeAll();
    _panel.setBorder(BorderFactory.createTitledBorder(_rsc.getString("SMS_OPERATION_PROGRESS")));
    _operationBar.setStringPainted(true);
    _stepBar.setStringPainted(true);
    _panel.add(_operationBar);
    _panel.add(_operationLeft);
    _panel.add(_stepLabel);
    _panel.add(_stepBar);
    _panel.add(_stepLeft);
    refreshGUI();
  }

  @Override
  public void refreshGUI()
  {
    synchronized (_dS)
    {
      DataStore.Step[] steps = _dS.getNduSteps();
      int current = _dS.getCurrentStep();
      _operationBar.setValue(getProgressOperationPercentComplete());
      _stepBar.setValue(getProgressSubStepPercentComplete());
      _operationLeft.setText(text("SMS_TIME_LEFT_OPERATION", _dS.tLOperation));
      _stepLabel.setText(text("SMS_CURRENT_STEP_NAME", steps != null && current < steps.length ? steps[current].name : ""));
      _stepLeft.setText(text("SMS_TIME_LEFT_STEP", _dS.tLStep));
    }
  }

  /**
   * @return the view
   */
  public JPanel getPanel()
  {
    return _panel;
  }

  /**
   * @return the operation's percentage as text, e.g. "40%"
   */
  public String getPercentComplete()
  {
    return getProgressOperationPercentComplete() + "%";
  }

  /**
   * @return the operation's percentage
   */
  public int getProgressOperationPercentComplete()
  {
    return _dS.getOperationPercent();
  }

  /**
   * @return the running step's percentage: 100 once all steps are done, 0 before the first read
   */
  public int getProgressSubStepPercentComplete()
  {
    synchronized (_dS)
    {
      DataStore.Step[] steps = _dS.getNduSteps();
      int current = _dS.getCurrentStep();
      return steps == null ? 0 : current < steps.length ? steps[current].percent : 100;
    }
  }
}
