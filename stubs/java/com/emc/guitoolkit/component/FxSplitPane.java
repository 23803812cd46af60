// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.component;

import com.emc.guitoolkit.action.IFxViewHandler;

import java.util.Arrays;

import javax.swing.JSplitPane;

/**
 * A split pane over the views of several handlers: the first view, then a nested split pane of the
 * rest (or the second view). portions[i] is the share of view i out of what is left for views i
 * and after; it places the divider on the first layout and shares later resizes.
 */
@SuppressWarnings("serial")
public class FxSplitPane extends JSplitPane
{
  private final IFxViewHandler[] _views;
  private final double[] _portions;
  private final int _dividerSize;
  private boolean _placed;

  /**
   * @param views the handlers of the views, in order
   * @param portions each view's share (one fewer than views; missing ones mean half)
   */
  public FxSplitPane(IFxViewHandler[] views, double[] portions)
  {
    _views = views;
    _portions = (portions == null) ? new double[0] : portions;
    _dividerSize = getDividerSize();
  }

  /** @param hide whether the divider is hidden, which also stops it being dragged */
  public void setHideDivider(boolean hide)
  {
    setDividerSize(hide ? 0 : _dividerSize);
  }

  /** Puts the views in place; call after setting orientation and divider. */
  public void initialize()
  {
    setResizeWeight(_portion());
    setLeftComponent(_views.length > 0 ? _views[0].getView() : null);
    if (_views.length == 2)
    {
      setRightComponent(_views[1].getView());
    }
    else if (_views.length > 2)
    {
      FxSplitPane rest = new FxSplitPane(Arrays.copyOfRange(_views, 1, _views.length),
        Arrays.copyOfRange(_portions, Math.min(1, _portions.length), _portions.length));
      rest.setOrientation(getOrientation());
      rest.setDividerSize(getDividerSize());
      rest.initialize();
      setRightComponent(rest);
    }
  }

  private double _portion()
  {
    return (_portions.length > 0 && _portions[0] >= 0 && _portions[0] <= 1) ? _portions[0] : 0.5;
  }

  /** Places the divider at the first view's share once the pane has a size. */
  @Override
  public void doLayout()
  {
    int size = (getOrientation() == VERTICAL_SPLIT) ? getHeight() : getWidth();
    if (!_placed && size > 0)
    {
      _placed = true;
      setDividerLocation(_portion());
    }
    super.doLayout();
  }
}
