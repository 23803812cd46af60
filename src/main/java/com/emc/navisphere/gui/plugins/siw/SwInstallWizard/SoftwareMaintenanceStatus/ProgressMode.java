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
  private volatile int _operationPercent = 0;
  private volatile int _stepPercent = 0;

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
    String stepName;
    String tLOperation;
    String tLStep;
    synchronized (_dS)
    {
      DataStore.Step[] steps = _dS.getNduSteps();
      int current = _dS.getCurrentStep();
      boolean running = steps != null && current < steps.length;
      _operationPercent = _dS.getOperationPercent();
      _stepPercent = running ? steps[current].percent : (steps == null ? 0 : 100);
      stepName = running ? steps[current].name : "";
      tLOperation = _dS.tLOperation;
      tLStep = _dS.tLStep;
    }
    _operationBar.setValue(_operationPercent);
    _stepBar.setValue(_stepPercent);
    _operationLeft.setText(text("SMS_TIME_LEFT_OPERATION", tLOperation));
    _stepLabel.setText(text("SMS_CURRENT_STEP_NAME", stepName));
    _stepLeft.setText(text("SMS_TIME_LEFT_STEP", tLStep));
  }

  /**
   * @return the view
   */
  public JPanel getPanel()
  {
    return _panel;
  }

  /**
   * @return the operation's percentage as text, e.g. "40%", as of the last refresh
   */
  public String getPercentComplete()
  {
    return _operationPercent + "%";
  }

  /**
   * @return the operation's percentage as of the last refresh
   */
  public int getProgressOperationPercentComplete()
  {
    return _operationPercent;
  }

  /**
   * @return the running step's percentage as of the last refresh
   */
  public int getProgressSubStepPercentComplete()
  {
    return _stepPercent;
  }
}
