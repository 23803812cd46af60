package com.emc.navisphere.gui.plugins.siw;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus.SMS;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallUtility;

import java.awt.BorderLayout;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The software operation status dialog: SMS for one subsystem, in a window of its own. One
 * dialog per subsystem is open at a time.
 */
public class SMSDialog extends JNfxPanel
{
  private static final Set<INaviObject> OPEN = ConcurrentHashMap.newKeySet();

  private final INaviObject _subSystem;
  private final SMS _sms;
  private final String _baseTitle;

  /**
   * Starts SMS on the subsystem; the host then shows the dialog with showModelessWindow.
   * @param subSystem the subsystem
   * @throws Exception when SMS cannot start (e.g. a null subsystem)
   */
  public SMSDialog(INaviObject subSystem) throws Exception
  {
    _subSystem = subSystem;
    _baseTitle = new JNfxResourceManager("SMSRsc").getFormattedString("SMS_DIALOG_TITLE",
        new Object[] {Objects.toString(SwInstallUtility.readProperty(subSystem, "Name"), "")});
    setTitle(_baseTitle);
    setWaitCursor(true);
    _sms = new SMS(subSystem, this);
    add(_sms.getPanel(), BorderLayout.CENTER);
    OPEN.add(subSystem);
  }

  /**
   * @param subSystem a subsystem
   * @return whether a status dialog for it is open
   */
  public static boolean isAlreadyOpened(INaviObject subSystem)
  {
    return subSystem != null && OPEN.contains(subSystem);
  }

  /**
   * Shows the operation's percentage in the title, for when the dialog is hidden or minimized.
   * @param percent the percentage text, e.g. "40%"
   */
  public void setTitleOfDialog(String percent)
  {
    setTitle(_baseTitle + " (" + percent + ")");
  }

  /** {@inheritDoc} Stops SMS and lets another dialog open for the subsystem. */
  @Override
  public void onDestroy()
  {
    _sms.cleanUp();
    OPEN.remove(_subSystem);
  }
}
