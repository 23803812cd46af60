// Stand-in for the host program: the wizard exclusion service implementation.
package com.emc.navisphere.gui.plugins.managerwizards;

import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.services.scopeservice.IFxScope;

import java.util.Objects;

/**
 * Looks at the open wizards (JNfxPanel.getOpenPanels). Wizards working on the same
 * system (same scope id) are incompatible: each changes the system, so only one may run on it at a
 * time. Wizards without a scope (e.g. downloads) never conflict.
 */
public final class WizardExclusionCheckService implements IWizardExclusionCheckService
{
  @Override
  public boolean isIncompatibleWizardRunning(String wizardClassName, IFxScope scope, String message)
  {
    String id = scope == null ? null : scope.getScopeUniqueID();
    if (id == null)
    {
      return false;
    }
    for (JNfxPanel panel : JNfxPanel.getOpenPanels())
    {
      if (panel instanceof JNfxWizard wizard && wizard.getScope() != null
          && Objects.equals(id, wizard.getScope().getScopeUniqueID()))
      {
        if (message != null)
        {
          String title = wizard instanceof IWizardTitle ? ((IWizardTitle) wizard).getUndecoratedWizardTitle()
              : wizard.getTitle();
          JNfxMessageBox.showErrorMessage(message, title);
        }
        return true;
      }
    }
    return false;
  }
}
