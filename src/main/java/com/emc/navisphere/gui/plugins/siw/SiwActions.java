/*
 * Decides how the software installation menu actions of a storage subsystem are offered, and opens
 * the matching wizard or dialog when one is chosen. getDisplayEffectMask and getDisplayEffect turn
 * the selected objects and an action key into a small integer mask, while performAction passes
 * that mask and the engineer-mode flag to actionPerformed. actionPerformed picks a wizard by key,
 * reading the subsystem from the current scope. start and stop serve the IPlanningToInstall entry,
 * which opens the Planning Wizard from a parameter list and a callback instead of a menu key.
 */
package com.emc.navisphere.gui.plugins.siw;

import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviValue;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.commapi.util.ParamArrayList;
import com.emc.navisphere.gui.common.base.JNfxAction;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxVersionManager;
import com.emc.navisphere.gui.common.utilities.NaviToolException;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.interfaces.INaviToolCallback;
import com.emc.navisphere.gui.interfaces.INfxRole;
import com.emc.navisphere.gui.plugins.managerwizards.IWizardExclusionCheckService;
import com.emc.navisphere.gui.plugins.siw.HotFixWizard.HotFixWizard;
import com.emc.navisphere.gui.plugins.siw.HotFixWizard.HotFixWizardData;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizard;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SWInstallWizard;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallUtility;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;
import com.emc.navisphere.gui.plugins.siw.SwUninstallWizard.SwUninstallWizard;
import com.emc.navisphere.gui.plugins.siw.SwUninstallWizard.SwUninstallWizardData;
import com.emc.navisphere.gui.plugins.siw.common.PartnerConfig;
import com.emc.navisphere.gui.plugins.siw.common.SIWUtility;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizard;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;
import com.emc.navisphere.gui.plugins.siw.odfu.download.OdfuDownloadWizard;
import com.emc.navisphere.gui.plugins.siw.odfu.download.OdfuDownloadWizardData;
import com.emc.navisphere.gui.wrappers.JEV_Subsystem;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.svccommon.parameterDefinitions.IPlanningToInstall;
import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;
import com.emc.services.modeservice.IFxModeService;
import com.emc.services.scopeservice.IFxScope;

import java.awt.Dimension;

import org.w3c.dom.Node;

/**
 * Every action key of this group runs through one instance, so each branch below tests the key by
 * case-insensitive comparison rather than by subclass.
 */
public class SiwActions extends JNfxAction implements IPlanningToInstall {

    /**
     * Cached singleton used only for the 6.4.0 check in getDisplayEffect; IsK10OrBeyond calls
     * getInstance itself rather than reading this field.
     */
    private JNfxVersionManager _versionManager = JNfxVersionManager.getInstance();

    public SiwActions() {
        super();
    }

    /**
     * The DOM node is handed unchanged to the superclass, and any exception it raises propagates
     * to the caller.
     */
    public SiwActions(Node node) throws Exception {
        super(node);
    }

    /**
     * The mask is computed here before dispatch, and engineer mode is read from the "ENG_MODE"
     * entry of the ModeService each time.
     */
    public void performAction(IFxActionSource[] objects) {
        actionPerformed("", getKey(), getDisplayEffectMask(objects), null,
                (((IFxModeService) FxServiceFactory.getService("ModeService")).getMode("ENG_MODE").isModeActive()));
    }

    /**
     * Converts the action sources to navi objects and passes 0 as the mask and null as the role.
     * getDisplayEffect then overwrites the mask with 3, so the result comes only from the objects,
     * the key and the rules.
     */
    public int getDisplayEffectMask(IFxActionSource[] objects) {
        String key = getKey();
        INaviObject[] naviobj = getNaviObjects(objects);
        return getDisplayEffect("", key, 0 /* effect mask */, null /* role */,
                (((IFxModeService) FxServiceFactory.getService("ModeService")).getMode("ENG_MODE").isModeActive()),
                naviobj);
    }

    /**
     * Returns 0, 2 or 3. State checks and subsystem checks can return early. Otherwise the per-key
     * branches narrow a starting value of 3, and the rule checks at the end narrow it again.
     */
    public int getDisplayEffect(String ip, String key, int mask, INfxRole role, boolean engineerMode, INaviObject[] naviObjects) {

        // With no objects from the caller, the subsystems of the current scope are used, so the
        // later checks can still run on a real selection.
        if (naviObjects == null) {
            naviObjects = SwInstallUtility.getSubSystem(getCurrentScope());
        }

        try {
            if (naviObjects != null) {
                for (int index = 0; index < naviObjects.length; index++) {
                    // If any object's resource-manager state equals either constant, the method
                    // returns 0 at once and skips every later check.
                    int state = JNfxResourceManager.getInstance().getState(naviObjects[index]);

                    if ((state == 0x000C) || (state == 0x0004)) {
                        return 0;
                    }
                }
            } else {
                JNfxLog.ERROR("naviObjects is null ", "SiwActions.getDisplayEffect()");
            }
        } catch (Exception e) {
            JNfxLog.ERROR(e.toString(), "SiwActions.getDisplayEffect()");
        }

        if (naviObjects != null) {
            // Only the first object's class is tested. If it is an EV_Subsystem, one Piranha
            // subsystem with NaviExpress enabled anywhere in a selection of several returns 2. The
            // same subsystem selected alone returns 0.
            if (naviObjects[0].classIsA("EV_Subsystem")) {
                if (naviObjects.length > 1) {
                    for (int i = 0; i < naviObjects.length; i++) {
                        if (JEV_Subsystem.isPiranhaSubsys(naviObjects[i])) {
                            if (JEV_Subsystem.isNaviExpressEnabled(naviObjects[i])) {
                                return 2;
                            }
                        }
                    }
                } else {
                    if (JEV_Subsystem.isPiranhaSubsys(naviObjects[0])) {
                        if (JEV_Subsystem.isNaviExpressEnabled(naviObjects[0])) {
                            return 0;
                        }
                    }
                }
            }
        }

        // Each branch ANDs into 3, so bits can only be cleared. For example, 3 & 2 gives 2 and 3 &
        // 0 gives 0. Keys not listed below, such as PLANNING_WIZARD, HOTFIX_WIZARD,
        // CULHAM_DOWNLOAD_WIZARD and HELP, keep 3 until the rule checks.
        mask = 3;
        if (key.compareToIgnoreCase("DOWNLOAD_WIZARD") == 0) {
            mask = mask & 3;
       } else if (key.compareToIgnoreCase("ODFU_DOWNLOAD_WIZARD") == 0) {
            mask = mask & 3;
        } else if (key.compareToIgnoreCase("SOFTWARE_INSTALLATION_WIZARD") == 0) {
            // No objects gives 0 and several objects give 2. A single object gives 3 only when
            // IsK10OrBeyond accepts it, and 0 otherwise.
            if (naviObjects == null) {
                mask = mask & 0;
            } else if (naviObjects.length > 1) {
                mask = mask & 2;
            } else if (!IsK10OrBeyond(naviObjects[0])) {
                mask = mask & 0;
            } else
                mask = mask & 3;
        } else if (key.compareToIgnoreCase("SOFTWARE_OPERATION_PROGRESS") == 0) {
            if (naviObjects == null) {
                mask = mask & 0;
            } else if (_versionManager.IsCimomAtLeastVersion(naviObjects[0], "6.4.0")) {
                if (naviObjects.length > 1) {
                    mask = mask & 2;
                } else if (!IsK10OrBeyond(naviObjects[0])) {
                    mask = mask & 0;
                } else
                    mask = mask & 3;
            } else
                mask = mask & 0;
        } else if (key.compareToIgnoreCase("UNINSTALL_WIZARD") == 0) {
            // Engineer mode gives 3 without checking the connection or the partner configuration.
            // Otherwise both the connection and the uninstall setting must hold.
            if (engineerMode)
            {
                mask = mask & 3;
            } else if (!SIWUtility.isConnected()) {
                mask = mask & 0;
            } else if (PartnerConfig.getInstance().isUninstallEnabled()) {
                mask = mask & 3;
            } else {
                mask = mask & 0;
            }
        }

        // When the display rules fail, the mask is ANDed with 2, so 3 becomes 2 and 0 stays 0.
        // When they pass, the mask is zeroed only if validateRules fails.
        if (!validateDisplayRules()) {
            mask = mask & 2;
        } else {
            if (validateRules() == false)
                mask = mask & 0;
        }

        return mask;
    }

    /**
     * The subsystems are always read from the current scope, and subsys is the first one or null.
     * A key that matches no branch does nothing.
     */
    public void actionPerformed(String ip, String key, int mask, INfxRole role, boolean engineerMode) {

        IFxScope curScope = getCurrentScope();
        INaviObject[] naviObjects = SwInstallUtility.getSubSystem(curScope);
        INaviObject subsys = null;

        if (naviObjects != null)
            subsys = naviObjects[0];

        if (key.compareToIgnoreCase("SOFTWARE_INSTALLATION_WIZARD") == 0) {

            // check for incompatible wizard before continuing
            final String strTitle = (new JNfxResourceManager("SWInstallationWizard")).getString("INCOMPATIBLE_WIZARD_NOT_ALLOWED");
            IWizardExclusionCheckService checker = (IWizardExclusionCheckService) FxServiceFactory.getService("WizardExclusionCheckService");
            // Returns before the wait cursor is set, so there is no cursor to restore on this
            // path.
            if (checker.isIncompatibleWizardRunning(SWInstallWizard.class.getName(), curScope, strTitle)) return;
            setWaitCursor(true);

            try {
                if (curScope == null) JNfxMessageBox.showInternalErrorMessage("currentScope is null");

                SwInstallWizardData data = new SwInstallWizardData(ScopeUtility.getBlockScope(curScope));
                SWInstallWizard wiz = new SWInstallWizard(data, ScopeUtility.getBlockScope(curScope));

                // The data object and the wizard refer to each other, so this link can only be set
                // after both are constructed.
                data.setJNfxWizard(wiz);
                data.checkCelerraAttached();

                // A fixed preferred size is set before showing, because the size must be known
                // when the window is built.
                wiz.setPreferredSize(new Dimension(637, 540));
                wiz.showModelessWindow(subsys, naviObjects, false);
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("Software Installation Wizard Dialog");
            }

            // The cursor is reset after the try/catch, so both the success path and the error path
            // restore it.
            setWaitCursor(false);

        } else if (key.compareToIgnoreCase("SOFTWARE_OPERATION_PROGRESS") == 0) {
            setWaitCursor(true);

            try {
                // check for uniqueness on a per subsystem basis
                if (!SMSDialog.isAlreadyOpened(subsys)) {
                    SMSDialog dlg = new SMSDialog(subsys);
                    dlg.showModelessWindow(subsys, naviObjects, false);
                }
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("Software Operation Progress Dialog");
            }

            setWaitCursor(false);
        } else if (key.compareToIgnoreCase("UNINSTALL_WIZARD") == 0) {
            setWaitCursor(true);
            // The uninstall wizard takes the subsystem object itself, while its data takes the
            // block scope.
            SwUninstallWizardData data = new SwUninstallWizardData(ScopeUtility.getBlockScope(curScope));
            SwUninstallWizard wiz = new SwUninstallWizard(data, subsys);
            data.setWizardObject(wiz);

            try {
                wiz.showModelessWindow(subsys, naviObjects, false);
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("Uninstall Wizard Dialog");
            }

            setWaitCursor(false);

        } else if (key.compareToIgnoreCase("PLANNING_WIZARD") == 0) {
            final JNfxResourceManager resources = new JNfxResourceManager("PlanningWizard");
            final String strTitle = resources.getString("PLANNING_WIZARD_TITLE");
            final String strError = resources.getString("INCOMPATIBLE_WIZARD_NOT_ALLOWED");
            new JEV_Subsystem(subsys);

            // check for incompatible wizard before continuing
            IWizardExclusionCheckService checker = (IWizardExclusionCheckService) FxServiceFactory.getService("WizardExclusionCheckService");
            if (checker.isIncompatibleWizardRunning(PlanningWizard.class.getName(), curScope, strError)) return;
            setWaitCursor(true);

            // The same PlanningWizard class is used for DOWNLOAD_WIZARD too. Only this integer (2
            // here, 4 there) and the scope argument of the constructor differ.
            PlanningWizardData data = new PlanningWizardData(
                    ScopeUtility.getBlockScope(curScope), 2);
            PlanningWizard wiz = new PlanningWizard(data, ScopeUtility.getBlockScope(curScope));
            data.setWizardObject(wiz);

            try {
                wiz.showModelessWindow(subsys, naviObjects, false);
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("Planning Wizard Dialog");
            }

            setWaitCursor(false);
        } else if (key.compareToIgnoreCase("DOWNLOAD_WIZARD") == 0) {
            setWaitCursor(true);

            PlanningWizardData data = new PlanningWizardData(
                    ScopeUtility.getBlockScope(curScope), 4);
            PlanningWizard wiz = new PlanningWizard(data);
            data.setWizardObject(wiz);

            try {
                // The download wizards are shown with null subsystem and objects, so they do not
                // use the current selection.
                wiz.showModelessWindow(null, null, false);
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("Download Wizard Dialog");
            }

            setWaitCursor(false);
      } else if (key.compareToIgnoreCase("ODFU_DOWNLOAD_WIZARD") == 0) {
            setWaitCursor(true);

            OdfuDownloadWizardData data = new OdfuDownloadWizardData(ScopeUtility.getBlockScope(curScope));
            OdfuDownloadWizard wiz = new OdfuDownloadWizard(data);
            data.setWizardObject(wiz);

            try {
                wiz.showModelessWindow(null, null, false);
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("ODFU Download Wizard Dialog");
            }

           setWaitCursor(false);
        } else if (key.compareToIgnoreCase("CULHAM_DOWNLOAD_WIZARD") == 0) {
            setWaitCursor(true);

            // This data object takes the raw current scope rather than the block scope, and it
            // gets no link back to its wizard.
            CulhamDownloadWizardData data = new CulhamDownloadWizardData(curScope);
            CulhamDownloadWizard wiz = new CulhamDownloadWizard(data);

            try {
                wiz.showModelessWindow(null, null, false);
            } catch (Exception e) {
                JNfxMessageBox.showInternalErrorMessage("Download Wizard Dialog");
            }

            setWaitCursor(false);
        } else if (key.compareToIgnoreCase("HOTFIX_WIZARD") == 0) {
            setWaitCursor(true);

            // Construction and showing are both inside the try, so a failure in either is logged
            // as well as reported to the user.
            try
            {
                HotFixWizardData data = new HotFixWizardData(ScopeUtility.getBlockScope(curScope));

                HotFixWizard wiz = new HotFixWizard(data);
                data.setWizardObject(wiz);

                wiz.showModelessWindow(subsys, naviObjects, false);
            }
            catch (Exception e)
            {
                JNfxLog.ERROR("Exception occurred: " + e, "SiwActions.actionPerformed()");
                JNfxMessageBox.showInternalErrorMessage("Hot Fix Wizard Dialog");
            }

            setWaitCursor(false);
        } else if (key.compareToIgnoreCase("HELP") == 0) {
            setWaitCursor(true);
            // Opens the help topic for this group by its fixed identifier.
            ContextSensitiveHelp.getInstance().launchContextSensitiveHelp("SA_COLUHELP_HELP");
            setWaitCursor(false);
        }
    }

    /**
     * Reads the optional parameters Mode, XMLFile, resourceFile and selectedSubsystem. Any that
     * are missing keep -1 or null. Returns true unless showing the wizard throws.
     */
    public boolean start(ParamArrayList parameters, INaviToolCallback callback) throws NaviToolException {
        boolean returnValue = true; // assume success
        INaviObject subsys = null;
        INaviObject[] naviObjects = {subsys};
        INaviValue thisParam = null;
        NaviScope selectedSubsystem = null;
        Object subsysObj = null;

        setWaitCursor(true);

        int mode = -1;
        String xmlFile = null;
        String resourceFile = null;
        try {
            thisParam = parameters.getParamValueByName("Mode");
            if (null != thisParam)
                mode = thisParam.getAsInt();

            thisParam = parameters.getParamValueByName("XMLFile");
            if (null != thisParam)
                xmlFile = thisParam.getAsString();

            thisParam = parameters.getParamValueByName("resourceFile");
            if (null != thisParam)
                resourceFile = thisParam.getAsString();

            thisParam = parameters.getParamValueByName("selectedSubsystem");
            if (null != thisParam) {
                subsysObj = thisParam.getAsJavaObject();
                // A selectedSubsystem value that is not a NaviScope throws, and the catch below
                // logs it. The wizard is then still built, using any values read before the
                // failure and a null selectedSubsystem.
                if (subsysObj instanceof NaviScope) {
                        selectedSubsystem = (NaviScope) subsysObj;

                        final INaviObject obj = (INaviObject) selectedSubsystem.getBaseObject();
                        naviObjects = new INaviObject[1];
                        naviObjects[0] = obj;
                        subsys = naviObjects[0];

                    } else {
                        throw new NaviAPIException("SiwActions.start(): subsystem value is invalid.", 0);
                    }
            }
        } catch (Exception e) {
            JNfxLog.ERROR("Exception occurred: " + e.toString(), "SiwActions.start()");
        }

        // The caller's callback is stored in the data object after the wizard link, so both are in
        // place before the window is shown.
        PlanningWizardData data = new PlanningWizardData(selectedSubsystem, naviObjects, mode, xmlFile,
                resourceFile);
        PlanningWizard wiz = new PlanningWizard(data, selectedSubsystem);

        data.setWizardObject(wiz);
        data.setInterfaceCallback(callback);

        try {
            wiz.showModelessWindow(subsys, naviObjects, false);
        } catch (Exception e) {
            JNfxMessageBox.showInternalErrorMessage(
                "Cannot launch the Planning Wizard through the interface.");
            JNfxLog.ERROR("Cannot launch the Planning Wizard through the Interface." +
                "  Exception occurred: " + e.toString(), "SiwActions.start()");
            // need to return failure code
            returnValue = false;
        }
        // The cursor is reset after both outcomes, and the return value tells the caller whether
        // the launch failed.
        setWaitCursor(false);

        return returnValue;
    }

    /**
     * Always returns false in this class.
     */
    public boolean stop() {
        return false;
    }

    /**
     * Returns true only when the CIMOM is at least 6.1.0 and SubsystemType is at least 183. An
     * older CIMOM, or any exception while reading the property, gives false, and the exception is
     * logged.
     */
    public boolean IsK10OrBeyond(INaviObject arrays) {
        boolean ret = false;

        if (JNfxVersionManager.getInstance().IsCimomAtLeastVersion(arrays, "6.1.0")) {
            try {
                // Properties are refreshed only when SubsystemType is not yet loaded, so the read
                // below can find it.
                if (arrays.getPropertyByName("SubsystemType") == null)
                    arrays.refreshProperties(new String[]{"SubsystemType"});

                long subType = arrays.getPropertyByName("SubsystemType").getValue().getAsUInt();
                if (subType >= 183) {
                    // K10 or beyond subsystem
                    ret = true;
                }
            } catch (Exception ex) {
                JNfxLog.ERROR(ex.toString(), "SiwActions::IsK10OrBeyond()");
            }
        }

        return ret;
    }
}
