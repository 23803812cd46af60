package com.emc.navisphere.gui.plugins.siw.common.wizarddelegate;

/**
 * Decides on behalf of its owner (e.g. a wizard embedding another) whether a wizard may close.
 */
public interface IWizardDelegate
{
  /**
   * @return true when the wizard may close now
   */
  boolean canWizardClose();
}
