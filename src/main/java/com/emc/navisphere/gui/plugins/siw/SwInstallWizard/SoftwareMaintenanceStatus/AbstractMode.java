package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.io.PrintWriter;

/**
 * What the three status views share: the data store they show, the bundle and the log.
 */
abstract class AbstractMode
{
  protected final DataStore _dS;
  protected final JNfxResourceManager _rsc;
  protected PrintWriter _pw = new PrintWriter(System.err, true);

  AbstractMode(DataStore dS, JNfxResourceManager rsc)
  {
    _dS = dS;
    _rsc = rsc;
  }

  /**
   * @param pw the log the view writes to
   */
  public void setPrintWriter(PrintWriter pw)
  {
    _pw = pw;
  }

  /**
   * Builds the view's components; runs on the EDT.
   */
  public abstract void populateGUI();

  /**
   * Shows the data store's current state; runs on the EDT.
   */
  public abstract void refreshGUI();

  protected String text(String key, Object... args)
  {
    return _rsc.getFormattedString(key, args);
  }

  protected String stateText(int state)
  {
    return _rsc.getString("SMS_STEP_STATE_" + state);
  }
}
