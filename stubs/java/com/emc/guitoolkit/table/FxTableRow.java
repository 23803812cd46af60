// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.table;

import java.util.ArrayList;
import java.util.List;

/**
 * One table row: its cell values, an optional data object it stands for, and (in a tree table)
 * child rows shown beneath it while it is expanded.
 */
public class FxTableRow
{
  private Object[] _values;
  private final Object _dataObject;
  private final List<FxTableRow> _children = new ArrayList<>();
  private FxTableRow _parent;
  private boolean _expanded;

  /** @param values the cell values, in column order */
  public FxTableRow(Object[] values)
  {
    this(values, null);
  }

  /**
   * @param values the cell values, in column order
   * @param dataObject the object the row stands for
   */
  public FxTableRow(Object[] values, Object dataObject)
  {
    _values = (values == null) ? new Object[0] : values;
    _dataObject = dataObject;
  }

  /**
   * @param column the column
   * @return the cell value, null past the row's values
   */
  public Object getValueAt(int column)
  {
    return (column >= 0 && column < _values.length) ? _values[column] : null;
  }

  /**
   * Replaces the cell values.
   * @param values the new values, in column order
   */
  public void setDataObjects(Object[] values)
  {
    _values = (values == null) ? new Object[0] : values;
  }

  /** @return the object the row stands for, or null */
  public Object getDataObject()
  {
    return _dataObject;
  }

  /** @return the live list of child rows (removeChild shrinks it) */
  public List<FxTableRow> getChildren()
  {
    return _children;
  }

  /** @return the number of child rows */
  public int getChildrenCount()
  {
    return _children.size();
  }

  /** @param child the row to add at the end */
  public void addChild(FxTableRow child)
  {
    child._parent = this;
    _children.add(child);
  }

  /** @param child the row to remove */
  public void removeChild(FxTableRow child)
  {
    if (_children.remove(child))
    {
      child._parent = null;
    }
  }

  /** @return the row this one is a child of, or null for a top-level row */
  public FxTableRow getParent()
  {
    return _parent;
  }

  /** @return whether the children are shown */
  public boolean isExpanded()
  {
    return _expanded;
  }

  /**
   * Shows or hides the children; the table shows the change on the model's next change event.
   * @param expanded whether the children are shown
   */
  public void setExpanded(boolean expanded)
  {
    _expanded = expanded;
  }
}
