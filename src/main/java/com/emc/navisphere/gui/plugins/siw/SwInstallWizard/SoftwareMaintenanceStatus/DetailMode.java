package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * The step view: every step of the operation with its state and percentage.
 */
public class DetailMode extends AbstractMode
{
  private final JPanel _panel = new JPanel(new BorderLayout());
  private final JPanel _stepPanel = new JPanel(new GridBagLayout());
  private final List<JLabel> _states = new ArrayList<>();
  private final List<JProgressBar> _bars = new ArrayList<>();

  /**
   * @param dS the data store shown
   * @param rsc the SMSRsc bundle
   */
  public DetailMode(DataStore dS, JNfxResourceManager rsc)
  {
    super(dS, rsc);
  }

  /**
   * One row per step: name, state, progress bar. The number of steps is fixed for the view's
   * life: SMS rebuilds the views when it changes.
   */
  @Override
  public void populateGUI()
  {
    _stepPanel.removeAll();
    _states.clear();
    _bars.clear();
    SMS.log(_pw, "step rows: " + String.join(", ", _dS.getNamesOfAllSteps()), "DetailMode.populateGUI");
    _addRow(new JLabel(_rsc.getString("SMS_COLUMN_STEP")), new JLabel(_rsc.getString("SMS_COLUMN_STATE")),
        new JLabel(_rsc.getString("SMS_COLUMN_PROGRESS")));
    for (String name : _dS.getNamesOfAllSteps())
    {
      JLabel state = new JLabel();
      JProgressBar bar = new JProgressBar(0, 100);
      bar.setStringPainted(true);
      _addRow(new JLabel(name), state, bar);
      _states.add(state);
      _bars.add(bar);
    }
    JPanel top = new JPanel(new BorderLayout());
    top.add(_stepPanel, BorderLayout.NORTH);
    _panel.removeAll();
    _panel.add(new JScrollPane(top), BorderLayout.CENTER);
    refreshGUI();
  }

  // name and state as wide as their text, the progress column takes the rest of the view's width
  private void _addRow(JComponent... cells)
  {
    for (int x = 0; x < cells.length; x++)
    {
      _stepPanel.add(cells[x], new GridBagConstraints(x, GridBagConstraints.RELATIVE, 1, 1, x == 2 ? 1 : 0, 0,
          GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(1, 4, 1, 4), 0, 0));
    }
  }

  @Override
  public void refreshGUI()
  {
    synchronized (_dS)
    {
      DataStore.Step[] steps = _dS.getNduSteps();
      for (int i = 0; steps != null && i < steps.length && i < _bars.size(); i++)
      {
        _states.get(i).setText(stateText(steps[i].state));
        _bars.get(i).setValue(steps[i].percent);
      }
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
   * @return the panel holding the step rows
   */
  public JPanel getStepPanel()
  {
    return _stepPanel;
  }
}
