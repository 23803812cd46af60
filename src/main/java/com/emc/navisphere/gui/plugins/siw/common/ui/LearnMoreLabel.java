package com.emc.navisphere.gui.plugins.siw.common.ui;

import com.emc.navisphere.service.svccommon.utils.ContextSensitiveHelp;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * A link-styled label that opens a help topic when clicked.
 */
public final class LearnMoreLabel
{
  private LearnMoreLabel()
  {
  }

  /**
   * @param text the link text
   * @param helpTopic the help topic to open, e.g. "SA_DIAGNOSTICS_HELP"
   * @return the label
   */
  public static JLabel create(String text, final String helpTopic)
  {
    JLabel label = new JLabel("<html><u>" + text + "</u></html>");
    label.setForeground(java.awt.Color.BLUE);
    label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    label.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        ContextSensitiveHelp.getInstance().launchContextSensitiveHelp(helpTopic);
      }
    });
    return label;
  }
}
