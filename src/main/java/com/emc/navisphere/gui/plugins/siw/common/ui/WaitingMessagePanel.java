package com.emc.navisphere.gui.plugins.siw.common.ui;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * "Please wait" text over an endless progress bar, shown while a result is awaited.
 */
public class WaitingMessagePanel extends JPanel
{
  /**
   * A panel with the common waiting message.
   */
  public WaitingMessagePanel()
  {
    this(new JNfxResourceManager("SIWCommon").getString("WAITING_MESSAGE"));
  }

  /**
   * @param message the text to show
   */
  public WaitingMessagePanel(String message)
  {
    super(new BorderLayout(0, 5));
    setBorder(new EmptyBorder(5, 5, 5, 5));
    add(new JLabel(message), BorderLayout.NORTH);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    add(bar, BorderLayout.CENTER);
  }
}
