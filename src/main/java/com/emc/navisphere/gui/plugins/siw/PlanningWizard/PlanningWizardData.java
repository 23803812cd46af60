package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.interfaces.INaviToolCallback;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.DownloadGuiHandler;
import com.emc.services.scopeservice.IFxScope;

/**
 * Data of the planning wizard (operation mode 2) and of the wizards built on it. The operation mode
 * picks the wizard description unless the caller names one.
 */
public class PlanningWizardData extends SwInstallWizardData
{
  private INaviToolCallback _interfaceCallback;
  private DownloadGuiHandler _downloadGuiHandler;

  /**
   * Data of a wizard opened from the service menu.
   *
   * @param scope the block scope of the system
   * @param type the operation mode
   */
  public PlanningWizardData(IFxScope scope, int type)
  {
    super(scope, type, _xmlFor(type), "PlanningWizard");
  }

  /**
   * Data of the planning wizard opened through the tool interface.
   *
   * @param selectedSubsystem the scope of the chosen system, or null
   * @param naviObjects the chosen objects (the window shows them; the data does not keep them)
   * @param mode the operation mode, or -1 for planning (2)
   * @param xmlFile classpath path of a wizard description to use instead of the mode's, or null
   * @param resourceFile name of a resource bundle to use instead of "PlanningWizard", or null
   */
  public PlanningWizardData(NaviScope selectedSubsystem, INaviObject[] naviObjects, int mode,
                            String xmlFile, String resourceFile)
  {
    super(selectedSubsystem, mode < 0 ? 2 : mode, xmlFile != null ? xmlFile : _xmlFor(mode),
        resourceFile != null ? resourceFile : "PlanningWizard");
  }

  /**
   * Install (1) goes on to the installation's steps; wizards with their own description (disk
   * firmware update, 7) set it themselves; every other mode (planning, 2, or none, -1) plans.
   */
  private static String _xmlFor(int mode)
  {
    return mode == MODE_INSTALL ? INSTALL_WIZARD_XML : mode == 7 ? null : "/wizards/siw/PlanningWizard.xml";
  }

  /**
   * @param wizard the wizard these data belong to
   */
  public void setWizardObject(JNfxWizard wizard)
  {
    setJNfxWizard(wizard);
  }

  /**
   * @param callback told when the wizard finishes or is cancelled, when opened as a tool
   */
  public void setInterfaceCallback(INaviToolCallback callback)
  {
    _interfaceCallback = callback;
  }

  /**
   * @return the tool interface's callback, or null
   */
  public INaviToolCallback getInterfaceCallback()
  {
    return _interfaceCallback;
  }

  /**
   * @param handler shows the progress of downloads started by the wizard
   */
  public void setDownloadGuiHandler(DownloadGuiHandler handler)
  {
    _downloadGuiHandler = handler;
  }
}
