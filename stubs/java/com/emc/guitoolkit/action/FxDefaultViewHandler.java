// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.action;

import javax.swing.JComponent;

/** A view handler that hands out one fixed component. */
public class FxDefaultViewHandler implements IFxViewHandler
{
  private final JComponent _view;

  /** @param view the component this handler supplies */
  public FxDefaultViewHandler(JComponent view)
  {
    _view = view;
  }

  /** @return the component given to the constructor */
  public JComponent getView()
  {
    return _view;
  }
}
