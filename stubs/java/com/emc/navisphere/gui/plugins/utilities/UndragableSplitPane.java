// Stand-in for the host program: a split pane whose divider the user cannot move.
package com.emc.navisphere.gui.plugins.utilities;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * A JSplitPane whose divider ignores the mouse; code may still set its location.
 */
public class UndragableSplitPane extends JSplitPane
{
  /**
   * @param orientation JSplitPane.HORIZONTAL_SPLIT or VERTICAL_SPLIT
   * @param first the left or top component
   * @param second the right or bottom component
   */
  public UndragableSplitPane(int orientation, Component first, Component second)
  {
    super(orientation, first, second);
  }

  @Override
  public void updateUI()
  {
    super.updateUI();
    if (getUI() instanceof BasicSplitPaneUI)
    {
      Component divider = ((BasicSplitPaneUI) getUI()).getDivider();
      for (MouseListener l : divider.getMouseListeners())
      {
        divider.removeMouseListener(l);
      }
      for (MouseMotionListener l : divider.getMouseMotionListeners())
      {
        divider.removeMouseMotionListener(l);
      }
    }
  }
}
