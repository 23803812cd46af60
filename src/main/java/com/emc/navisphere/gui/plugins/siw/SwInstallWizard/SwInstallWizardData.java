package com.emc.navisphere.gui.plugins.siw.SwInstallWizard;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.jnfx.framework.builders.WizardBuilder;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.SPCollectParam;
import com.emc.services.scopeservice.IFxScope;

import java.util.Objects;

/**
 * Data shared by the steps of the software installation wizard and of the wizards built on it:
 * the subsystem of the scope, the operation mode, the diagnostics collection parameter and the
 * install-in-progress flag.
 */
public class SwInstallWizardData extends JNfxWizardData
{
  /** Operation mode of the software installation wizard. */
  public static final int MODE_INSTALL = 1;

  /** Wizard description of the software installation wizard. */
  public static final String INSTALL_WIZARD_XML = "/wizards/siw/SWInstallationWizard.xml";

  /**
   * The operation the wizard performs: 1 install, 2 planning, 3 uninstall, 4 download, 5 hot fix,
   * 6 disk firmware download, 7 disk firmware update.
   */
  public int opMode;

  private SPCollectParam _spCollectParam;
  private volatile boolean _installInProgress;

  /**
   * Data of the software installation wizard.
   *
   * @param scope the block scope of the system
   */
  public SwInstallWizardData(IFxScope scope)
  {
    this(scope, MODE_INSTALL, INSTALL_WIZARD_XML, "SWInstallationWizard");
  }

  /**
   * Data of a wizard built on this one.
   *
   * @param scope the block scope of the system
   * @param mode the operation mode
   * @param wizardXml classpath path of the wizard description, or null to set it later
   * @param bundle name of the resource bundle
   */
  protected SwInstallWizardData(IFxScope scope, int mode, String wizardXml, String bundle)
  {
    super(scope);
    opMode = mode;
    if (wizardXml != null)
    {
      _doc = WizardBuilder.getInstance().getWizardXmlDoc(wizardXml);
    }
    _rscMgr = new JNfxResourceManager(bundle);
  }

  /**
   * @return the parameter the collection step runs with; null when nothing is to be collected
   *         (the recent SPCollect in the local repository is used)
   */
  public SPCollectParam getSpCollectParam()
  {
    return _spCollectParam;
  }

  /**
   * @param param the parameter the collection step runs with, or null
   */
  public void setSpCollectParam(SPCollectParam param)
  {
    _spCollectParam = param;
  }

  /**
   * @return the subsystems of the scope, or null when there is none
   */
  public INaviObject[] getSubsystems()
  {
    return SwInstallUtility.getSubSystem(getScope());
  }

  /**
   * @return the first subsystem of the scope, or null
   */
  public INaviObject getSubsystem()
  {
    INaviObject[] subsystems = getSubsystems();
    return subsystems == null || subsystems.length == 0 ? null : subsystems[0];
  }

  /**
   * @return the subsystem's name, or an empty string when unknown
   */
  public String getSysName()
  {
    return Objects.toString(SwInstallUtility.readProperty(getSubsystem(), "Name"), "");
  }

  /**
   * @return whether the system has a single storage processor, counted from its SPs
   */
  public boolean isSysSingleSP()
  {
    INaviObject subsystem = getSubsystem();
    INaviObject[] sps = subsystem == null ? null
        : CIMAPI.NaviValuesToNaviObjects(subsystem.associators("EV_HasSP", "EV_SPDevice", null));
    return sps != null && sps.length == 1;
  }

  /**
   * Reads from the system whether file storage heads are attached to it (a unified system).
   *
   * @return true when attached
   */
  public boolean checkCelerraAttached()
  {
    return Boolean.parseBoolean(SwInstallUtility.readProperty(getSubsystem(), "IsUnified"));
  }

  /**
   * @param title the new title of the wizard window
   */
  public void setWizardTitle(String title)
  {
    JNfxWizard wizard = getJNfxWizard();
    if (wizard != null)
    {
      wizard.setTitle(title);
    }
  }

  /**
   * @param inProgress whether a software installation is running
   */
  public void setInstallInProgress(boolean inProgress)
  {
    _installInProgress = inProgress;
  }

  /**
   * @return whether a software installation is running
   */
  public boolean isInstallInProgress()
  {
    return _installInProgress;
  }
}
