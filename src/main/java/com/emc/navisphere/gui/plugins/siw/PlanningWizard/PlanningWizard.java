package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.navisphere.gui.interfaces.INaviToolCallback;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SWInstallWizard;
import com.emc.services.scopeservice.IFxScope;

/**
 * The planning wizard window: checks for recent diagnostics and collects them if needed, to
 * prepare a software upgrade. Opened as a tool, it tells the tool's callback how it ended.
 */
public class PlanningWizard extends SWInstallWizard
{
  private final PlanningWizardData _data;
  private boolean _finished;

  /**
   * @param data the wizard's data
   */
  public PlanningWizard(PlanningWizardData data)
  {
    this(data, data.getScope());
  }

  /**
   * @param data the wizard's data
   * @param scope the block scope of the system, or null
   */
  public PlanningWizard(PlanningWizardData data, IFxScope scope)
  {
    super(data, scope);
    _data = data;
    _titleKey = "PLANNING_WIZARD_TITLE";
  }

  /**
   * Finish: remembered for the tool's callback, then the wizard closes.
   */
  public void finish()
  {
    _finished = true;
    super.finish();
  }

  /**
   * Releases the steps, then tells the tool's callback, if any, whether the wizard was finished.
   */
  public void onDestroy()
  {
    super.onDestroy();
    INaviToolCallback callback = _data.getInterfaceCallback();
    if (callback != null)
    {
      callback.notifyComplete(_finished, _data);
    }
  }
}
