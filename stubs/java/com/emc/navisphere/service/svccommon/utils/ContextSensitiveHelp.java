// Stand-in for the host program: opens topics of its online help.
package com.emc.navisphere.service.svccommon.utils;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Opens a help topic by name. The help content is not shipped: the topic is logged and printed,
 * and with a display a window names it.
 */
public final class ContextSensitiveHelp
{
  private static final ContextSensitiveHelp INSTANCE = new ContextSensitiveHelp();

  private volatile String _lastTopic;

  private ContextSensitiveHelp()
  {
  }

  /**
   * @return the help
   */
  public static ContextSensitiveHelp getInstance()
  {
    return INSTANCE;
  }

  /**
   * Opens a topic.
   * @param topic the topic id, e.g. "SA_COLUHELP_HELP"
   */
  public void launchContextSensitiveHelp(String topic)
  {
    _lastTopic = topic;
    FxCoreLogManager.getCoreLogger(this).info("Help topic " + topic);
    System.out.println("Opening help topic " + topic);
    if (!GraphicsEnvironment.isHeadless())
    {
      JNfxResourceManager rsc = new JNfxResourceManager("JNfxHost");
      SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(
          null, rsc.getFormattedString("HELP_TOPIC", new Object[] {topic}), rsc.getString("HELP_TITLE"),
          JOptionPane.INFORMATION_MESSAGE));
    }
  }

  /**
   * @return the topic opened last, or null
   */
  public String getLastTopic()
  {
    return _lastTopic;
  }
}
