// Stand-in for the host program: the Back/Next/Finish/Cancel buttons of a wizard window.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * The wizard's navigation buttons; steps enable or disable them. Each move first sets the
 * defaults (Back when there is a step to go back to, Next when the step has a following step,
 * Finish on a step without one, Cancel always), then the new step's updateDisplay may change them;
 * Back and Next stay disabled where there is no step to move to.
 */
public class WizardNavigator
{
  private static final JNfxResourceManager RSC = new JNfxResourceManager("JNfxHost");

  private final JButton _back = new JButton(RSC.getString("WIZARD_BACK"));
  private final JButton _next = new JButton(RSC.getString("WIZARD_NEXT"));
  private final JButton _finish = new JButton(RSC.getString("WIZARD_FINISH"));
  private final JButton _cancel = new JButton(RSC.getString("WIZARD_CANCEL"));

  private final JNfxWizard _wizard;

  WizardNavigator(JNfxWizard wizard)
  {
    _wizard = wizard;
    _back.addActionListener(e -> wizard.back());
    _next.addActionListener(e -> wizard.next());
    _finish.addActionListener(e -> wizard.finish());
    _cancel.addActionListener(e -> wizard.cancel());
  }

  JButton[] buttons()
  {
    return new JButton[] {_back, _next, _finish, _cancel};
  }

  private static void _set(JButton button, boolean enabled)
  {
    if (SwingUtilities.isEventDispatchThread() || !button.isShowing())
    {
      button.setEnabled(enabled);
    }
    else
    {
      SwingUtilities.invokeLater(() -> button.setEnabled(enabled));
    }
  }

  /**
   * @param enabled whether Back is enabled
   */
  public void setBackEnabled(boolean enabled)
  {
    _set(_back, enabled && _wizard.canMove(false));
  }

  /**
   * @param enabled whether Next is enabled
   */
  public void setNextEnabled(boolean enabled)
  {
    _set(_next, enabled && _wizard.canMove(true));
  }

  /**
   * @param enabled whether Finish is enabled
   */
  public void setFinishEnabled(boolean enabled)
  {
    _set(_finish, enabled);
  }

  /**
   * @param enabled whether Cancel is enabled
   */
  public void setCancelEnabled(boolean enabled)
  {
    _set(_cancel, enabled);
  }

  /**
   * @return whether Back is enabled
   */
  public boolean isBackEnabled()
  {
    return _back.isEnabled();
  }

  /**
   * @return whether Next is enabled
   */
  public boolean isNextEnabled()
  {
    return _next.isEnabled();
  }

  /**
   * @return whether Finish is enabled
   */
  public boolean isFinishEnabled()
  {
    return _finish.isEnabled();
  }
}
