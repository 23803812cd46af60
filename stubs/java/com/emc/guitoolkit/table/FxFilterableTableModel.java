// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.table;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntPredicate;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * The model an FxDefaultTable shows: the base model's top-level rows that pass every filter,
 * optionally sorted by one column, each followed by its children while it is expanded (tree
 * tables). Indexes into this model are view indexes of the table.
 */
@SuppressWarnings("serial")
public class FxFilterableTableModel extends AbstractTableModel implements IFxTableModel
{
  private final FxDefaultTableModel _base;
  private final List<IntPredicate> _filters = new ArrayList<>();
  private List<FxTableRow> _rows = new ArrayList<>();
  private List<Integer> _baseIndexes = new ArrayList<>();
  private int _hiddenCount;
  private int _sortColumn = -1;
  private boolean _ascending = true;

  /** @param base the model holding the rows */
  public FxFilterableTableModel(FxDefaultTableModel base)
  {
    _base = base;
    _rebuild();
    base.addTableModelListener(e -> _update(e.getFirstRow() == TableModelEvent.HEADER_ROW));
  }

  /** @return the model holding the rows */
  public FxDefaultTableModel getBaseModel()
  {
    return _base;
  }

  /**
   * Adds a filter; call refilter() to apply it.
   * @param filter tells whether the base model's top-level row of that index is shown
   */
  public void addFilter(IntPredicate filter)
  {
    _filters.add(filter);
  }

  /** Recomputes the shown rows (after a filter changed or a row was expanded or collapsed). */
  public void refilter()
  {
    _update(false);
  }

  /** @return whether a filter hides at least one top-level row */
  public boolean isFiltered()
  {
    return _hiddenCount > 0;
  }

  /**
   * Sorts by a column, ascending; the same column again reverses the order.
   * @param column the column of this model
   */
  public void sortBy(int column)
  {
    _ascending = (column != _sortColumn) || !_ascending;
    _sortColumn = column;
    refilter();
  }

  private void _update(boolean structure)
  {
    List<FxTableRow> old = _rows;
    _rebuild();
    if (structure)
    {
      fireTableStructureChanged();
    }
    else if (old.equals(_rows) && !_rows.isEmpty())
    {
      fireTableRowsUpdated(0, _rows.size() - 1);
    }
    else
    {
      fireTableDataChanged();
    }
  }

  private void _rebuild()
  {
    List<Integer> shown = new ArrayList<>();
    for (int i = 0; i < _base.getRowCount(); i++)
    {
      final int index = i;
      if (_filters.stream().allMatch(f -> f.test(index)))
      {
        shown.add(i);
      }
    }
    _hiddenCount = _base.getRowCount() - shown.size();
    if (_sortColumn >= 0 && _sortColumn < _base.getColumnCount())
    {
      Comparator<Object> byText = Comparator.nullsFirst(Comparator.comparing(Object::toString,
        String.CASE_INSENSITIVE_ORDER));
      Comparator<Integer> order = Comparator.comparing(i -> _base.getValueAt(i, _sortColumn), byText);
      shown.sort(_ascending ? order : order.reversed());
    }
    List<FxTableRow> rows = new ArrayList<>();
    List<Integer> indexes = new ArrayList<>();
    for (int i : shown)
    {
      _addRow(_base.getRowAt(i), i, rows, indexes);
    }
    _rows = rows;
    _baseIndexes = indexes;
  }

  private void _addRow(FxTableRow row, int baseIndex, List<FxTableRow> rows, List<Integer> indexes)
  {
    rows.add(row);
    indexes.add(baseIndex);
    if (_base.isTreeTable() && row.isExpanded())
    {
      for (FxTableRow child : new ArrayList<>(row.getChildren()))
      {
        _addRow(child, -1, rows, indexes);
      }
    }
  }

  /**
   * @param row the shown row
   * @return the row, or null when out of range
   */
  public FxTableRow getRowAt(int row)
  {
    return (row >= 0 && row < _rows.size()) ? _rows.get(row) : null;
  }

  /** @return the number of shown rows, children included */
  public int getRowCount()
  {
    return _rows.size();
  }

  /** @return the base model's column count */
  public int getColumnCount()
  {
    return _base.getColumnCount();
  }

  /**
   * @param column the column
   * @return the base model's header
   */
  @Override
  public String getColumnName(int column)
  {
    return _base.getColumnName(column);
  }

  /**
   * @param column the column
   * @return the base model's column class
   */
  @Override
  public Class<?> getColumnClass(int column)
  {
    return _base.getColumnClass(column);
  }

  /**
   * A top-level row's value comes from the base model, a child row's from the row itself.
   * @param row the shown row
   * @param column the column
   * @return the value
   */
  public Object getValueAt(int row, int column)
  {
    int base = _baseIndexes.get(row);
    return (base >= 0) ? _base.getValueAt(base, column) : _rows.get(row).getValueAt(column);
  }

  /**
   * Top-level rows are editable where the base model says so; child rows are not.
   * @param row the shown row
   * @param column the column
   * @return whether the cell can be edited
   */
  @Override
  public boolean isCellEditable(int row, int column)
  {
    int base = _baseIndexes.get(row);
    return base >= 0 && _base.isCellEditable(base, column);
  }

  /**
   * Passes the value to the base model (top-level rows only).
   * @param value the value
   * @param row the shown row
   * @param column the column
   */
  @Override
  public void setValueAt(Object value, int row, int column)
  {
    int base = _baseIndexes.get(row);
    if (base >= 0)
    {
      _base.setValueAt(value, base, column);
    }
  }
}
