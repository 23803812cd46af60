package com.emc.navisphere.gui.plugins.siw.HotFixWizard;

import com.emc.navisphere.gui.plugins.siw.common.ServiceWizard;

/**
 * The hot fix wizard, titled for the selected system.
 */
public class HotFixWizard extends ServiceWizard
{
  /**
   * @param data the wizard's data
   */
  public HotFixWizard(HotFixWizardData data)
  {
    super(data);
  }
}
