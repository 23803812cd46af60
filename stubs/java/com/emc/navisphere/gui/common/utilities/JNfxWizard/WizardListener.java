// Stand-in for the host program: hears how a wizard ended.
package com.emc.navisphere.gui.common.utilities.JNfxWizard;

/**
 * Told when the user cancels or finishes a wizard.
 */
public interface WizardListener
{
  /**
   * The user pressed Cancel.
   */
  void canceled();

  /**
   * The user pressed Finish.
   * @param data the wizard's data model
   */
  void finished(Object data);
}
