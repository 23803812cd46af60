/*
 * Shows an error icon at the top left of a word-wrapped, read-only message that fills the rest of
 * the panel, so a long error wraps onto more lines instead of widening the window.
 */
package com.emc.navisphere.gui.plugins.siw.common.ui;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * An error icon beside a wrapped error message.
 */
public class ErrorMessagePanel extends JPanel
{
  /**
   * @param message the error text
   */
  public ErrorMessagePanel(String message)
  {
    super(new BorderLayout(8, 0));
    setBorder(new EmptyBorder(5, 5, 5, 5));
    JLabel icon = new JLabel(new JNfxResourceManager("SIWCommon").getIcon("ERROR_ICON"));
    // TOP keeps the icon level with the message's first line when the text wraps.
    icon.setVerticalAlignment(SwingConstants.TOP);
    add(icon, BorderLayout.WEST);
    JTextArea text = BlendedTextArea.createBlendedTextArea(this);
    text.setText(message);
    add(text, BorderLayout.CENTER);
  }
}
