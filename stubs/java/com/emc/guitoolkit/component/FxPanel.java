// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.component;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/** The toolkit's panel: a plain Swing panel. */
public class FxPanel extends JPanel
{
  /** Creates a panel with a flow layout. */
  public FxPanel()
  {
    super();
  }

  /**
   * Creates a panel with the given layout.
   * @param layout the layout manager
   */
  public FxPanel(LayoutManager layout)
  {
    super(layout);
  }
}
