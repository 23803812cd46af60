package com.emc.navisphere.gui.plugins.siw.common.wizarddelegate;

/**
 * A wizard that asks for confirmation before it closes, and whose close a delegate can refuse.
 */
public interface IWizardCloseConfirmSupport
{
  /**
   * @return the question shown before closing
   */
  String getCloseConfirmationMessage();

  /**
   * @return the title of that question
   */
  String getCloseConfirmationTitle();

  /**
   * @param wizardDelegate the delegate asked whether the wizard may close, or null for none
   */
  void setWizardDelegate(IWizardDelegate wizardDelegate);
}
