// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.action;

import javax.swing.JComponent;

/** Supplies one view (a component) to a container such as FxSplitPane. */
public interface IFxViewHandler
{
  /** @return the component to show */
  JComponent getView();
}
