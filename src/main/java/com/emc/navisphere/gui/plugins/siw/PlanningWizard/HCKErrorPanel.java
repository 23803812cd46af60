package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.common.ui.ErrorMessagePanel;

/**
 * Shows why a diagnostics run failed.
 */
public class HCKErrorPanel extends ErrorMessagePanel
{
  /**
   * @param error the error the run reported: an exception (its message is shown) or a text
   */
  public HCKErrorPanel(Object error)
  {
    super(new JNfxResourceManager("SIWCommon").getFormattedString("WIZARD_DIAG_INFO_HCK_ERROR",
        new Object[] {error instanceof Throwable ? ((Throwable) error).getLocalizedMessage() : String.valueOf(error)}));
  }
}
