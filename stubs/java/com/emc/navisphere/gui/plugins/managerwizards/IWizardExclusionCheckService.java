// Stand-in for the host program: the service that keeps incompatible wizards from running together.
package com.emc.navisphere.gui.plugins.managerwizards;

import com.emc.services.scopeservice.IFxScope;

/**
 * Tells whether a wizard may open on a system.
 */
public interface IWizardExclusionCheckService
{
  /**
   * Whether a wizard that cannot run beside the given one is open on the same system. When one
   * is and a message is given, the message is shown to the user.
   * @param wizardClassName the class of the wizard about to open
   * @param scope the system it opens on
   * @param message the refusal message, or null to show none
   * @return true when the wizard must not open
   */
  boolean isIncompatibleWizardRunning(String wizardClassName, IFxScope scope, String message);
}
