package com.emc.navisphere.gui.plugins.siw.common.ui;

import java.awt.Component;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Read-only, word-wrapped text that blends into the panel it sits on, for messages longer than a
 * label can show.
 */
public final class BlendedTextArea
{
  private BlendedTextArea()
  {
  }

  /**
   * Creates a text area with the parent's background and a label's font.
   *
   * @param parent the component the text area is shown on
   * @return the text area
   */
  public static JTextArea createBlendedTextArea(Component parent)
  {
    JTextArea area = new JTextArea();
    area.setEditable(false);
    area.setFocusable(false);
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    area.setOpaque(false);
    area.setBackground(parent.getBackground());
    area.setFont(UIManager.getFont("Label.font"));
    return area;
  }
}
