package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;

import java.awt.BorderLayout;

/**
 * The window showing the upgrade already running on a system: it polls and starts nothing; its
 * Stop asks the upgrade to stop.
 */
@SuppressWarnings("serial")
public class ODFUStatusDialog extends JNfxPanel
{
  private final ODFUStatusGUI _statusGUI;

  /**
   * @param system the system whose upgrade is shown
   * @param service the system's upgrade service
   */
  public ODFUStatusDialog(INaviObject system, AbstractService service)
  {
    INaviProperty name = system.getPropertyByName("Name");
    setTitle(new JNfxResourceManager("DFUStatus").getFormattedString("DFU_DIALOG_TITLE",
        new Object[] {name == null ? "" : name.getValue().getAsString()}));
    _statusGUI = new ODFUStatusGUI(this, service);
    add(_statusGUI, BorderLayout.CENTER);
  }

  /**
   * Stops polling when the window closes.
   */
  @Override
  public void onDestroy()
  {
    _statusGUI.cleanUp();
  }
}
