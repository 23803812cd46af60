// Stand-in for the host program: a wizard that names itself in the host's messages.
package com.emc.navisphere.gui.plugins.managerwizards;

/**
 * A wizard with a plain title (without the system name), used when the host names it, e.g. in
 * the exclusion check's refusal.
 */
public interface IWizardTitle
{
  /**
   * @return the wizard's title without decoration
   */
  String getUndecoratedWizardTitle();
}
