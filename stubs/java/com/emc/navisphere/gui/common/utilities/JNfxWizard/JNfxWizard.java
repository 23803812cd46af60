// Stand-in for the host program: its wizard window engine.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.services.modeservice.FxMode;
import com.emc.services.modeservice.IFxModeService;
import com.emc.services.scopeservice.IFxScope;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A wizard: a {@link JNfxPanel} whose steps come from the data's wizard XML (see WizardBuilder).
 * When the window opens (after onInit, onRequestData and onReceivedData) every step is built and
 * the first one is shown. The host's buttons call {@link #next()}, {@link #back()},
 * {@link #finish()} and {@link #cancel()}; tests call them the same way, also without a display.
 * While open, the WizardExclusionCheckService sees it (on its scope), and engineering mode
 * changes reach the current step.
 */
public class JNfxWizard extends JNfxPanel
{
  private final JNfxWizardData _wizardData;
  private final IFxScope _scope;
  private final WizardNavigator _navigator = new WizardNavigator(this);
  private final List<WizardListener> _listeners = new CopyOnWriteArrayList<>();
  private final Map<String, JNfxWizardStep> _steps = new LinkedHashMap<>();
  private final JPanel _stepHolder = new JPanel(new BorderLayout());
  private final JLabel _stepTitle = new JLabel();
  private final Runnable _modeListener = () -> SwingUtilities.invokeLater(() ->
  {
    if (getCurrentStep() != null)
    {
      getCurrentStep().onEngineeringModeChanged();
    }
  });
  private JNfxWizardStep _current;

  /**
   * A wizard that works on no system (it never conflicts with other wizards).
   * @param data the wizard's data (may be null for a wizard that is never shown)
   */
  public JNfxWizard(JNfxWizardData data)
  {
    this(data, null);
  }

  /**
   * @param data the wizard's data
   * @param scope the system the wizard works on (the exclusion check compares it)
   */
  public JNfxWizard(JNfxWizardData data, IFxScope scope)
  {
    _wizardData = data;
    _scope = scope;
    _stepTitle.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
    add(_stepTitle, BorderLayout.NORTH);
    add(_stepHolder, BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    for (JButton b : _navigator.buttons())
    {
      buttons.add(b);
    }
    add(buttons, BorderLayout.SOUTH);
  }

  /**
   * @return the wizard's buttons
   */
  public WizardNavigator getWizardNavigator()
  {
    return _navigator;
  }

  /**
   * @return the system the wizard works on, or null
   */
  public IFxScope getScope()
  {
    return _scope;
  }

  /**
   * @param listener told when the wizard is cancelled or finished
   */
  public void addWizardListener(WizardListener listener)
  {
    _listeners.add(listener);
  }

  /**
   * @return the step shown, or null before the window opened or for a wizard without steps
   */
  public JNfxWizardStep getCurrentStep()
  {
    return _current;
  }

  /**
   * Builds the steps, shows the first, then opens the window.
   */
  @Override
  protected void openWindow(boolean alwaysOnTop)
  {
    if (_wizardData != null)
    {
      JNfxWizardData.StateMachine machine = _wizardData.getStateMachine();
      for (Element e : machine.steps())
      {
        _steps.put(JNfxWizardData.StateMachine.name(e), _createStep(e));
      }
      _show(machine.getCurrent());
    }
    engMode().addModeListener(_modeListener);
    super.openWindow(alwaysOnTop);
  }

  private JNfxWizardStep _createStep(Element e)
  {
    try
    {
      Class<?> cls = Class.forName(e.getAttribute("class"));
      JNfxWizardStep step = (JNfxWizardStep) cls.getDeclaredConstructor().newInstance();
      step.setName(e.getAttribute("name"));
      step.setResources(_wizardData.getResources());
      step.setDataModel(_wizardData);
      step.jbInit();
      return step;
    }
    catch (Exception ex)
    {
      throw new IllegalStateException("Cannot build wizard step " + e.getAttribute("name"), ex);
    }
  }

  /**
   * @param forward true for Next, false for Back
   * @return whether the current step has a step to move to that way (always, without data)
   */
  boolean canMove(boolean forward)
  {
    return _wizardData == null || (forward ? _wizardData.getStateMachine().hasSuccessor()
                                           : _wizardData.getStateMachine().hasPrevious());
  }

  /**
   * Next: the current step stores its data and names the next step, which is shown.
   */
  public void next()
  {
    _move(true);
  }

  /**
   * Back: the current step stores its data and the step before it is shown again.
   */
  public void back()
  {
    _move(false);
  }

  private void _move(boolean forward)
  {
    if (_current == null)
    {
      return;
    }
    _current.updateDataModel(forward);
    String name = _current.getNext(forward);
    if (name != null)
    {
      _wizardData.getStateMachine().moveTo(name, forward);
      _show(name);
    }
  }

  private void _show(String name)
  {
    JNfxWizardData.StateMachine machine = _wizardData.getStateMachine();
    _current = _steps.get(name);
    _stepHolder.removeAll();
    _navigator.setBackEnabled(machine.hasPrevious());
    _navigator.setNextEnabled(machine.hasSuccessor());
    _navigator.setFinishEnabled(_current != null && !machine.hasSuccessor());
    _navigator.setCancelEnabled(true);
    if (_current != null)
    {
      _stepTitle.setText(_titleOf(name));
      _stepHolder.add(_current, BorderLayout.CENTER);
      _current.updateDisplay();
    }
    _stepHolder.revalidate();
    _stepHolder.repaint();
  }

  private String _titleOf(String name)
  {
    for (Element e : _wizardData.getStateMachine().steps())
    {
      if (JNfxWizardData.StateMachine.name(e).equals(name) && e.hasAttribute("title")
          && _wizardData.getResources() != null)
      {
        return _wizardData.getResources().getString(e.getAttribute("title"));
      }
    }
    return "";
  }

  /**
   * Finish: the current step stores its data, then the listeners are told; closing is up to them.
   * A wizard without listeners closes its window.
   */
  public void finish()
  {
    if (_current != null)
    {
      _current.updateDataModel(true);
    }
    if (_listeners.isEmpty())
    {
      closeWindow();
    }
    _listeners.forEach(l -> l.finished(_wizardData));
  }

  /**
   * Cancel: the listeners are told; closing is up to them. A wizard without listeners closes its
   * window.
   */
  public void cancel()
  {
    if (_listeners.isEmpty())
    {
      closeWindow();
    }
    _listeners.forEach(WizardListener::canceled);
  }

  /**
   * Releases every step ({@link JNfxWizardStep#onDestroy()}). Subclasses overriding this call
   * super.
   */
  @Override
  public void onDestroy()
  {
    engMode().removeModeListener(_modeListener);
    for (JNfxWizardStep step : _steps.values())
    {
      try
      {
        step.onDestroy();
      }
      catch (RuntimeException e)
      {
        FxCoreLogManager.getCoreLogger(this).exception(e);
      }
    }
  }

  /** @return the host's engineering mode */
  static FxMode engMode()
  {
    return ((IFxModeService) FxServiceFactory.getService("ModeService")).getMode("ENG_MODE");
  }
}
