// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Node;

/**
 * The toolkit's base table model: a list of top-level FxTableRow objects (in a tree table each may
 * carry children), column headers and column identifiers. Subclasses supply rows by overriding
 * loadData(); refreshData() calls it and tells the listeners.
 */
@SuppressWarnings("serial")
public class FxDefaultTableModel extends AbstractTableModel implements IFxTableModel
{
  private List<FxTableRow> _rows = new ArrayList<>();
  private String[] _headers = new String[0];
  private String[] _columnIds = new String[0];
  private boolean _treeTable;
  private boolean _loadRowsOnInit;

  /** Creates an empty model. */
  public FxDefaultTableModel()
  {
  }

  /**
   * Creates an empty model for a table XML element (see FxTableControl).
   * @param properties the table element (not read here)
   */
  public FxDefaultTableModel(Node properties)
  {
  }

  /**
   * Supplies the rows; refreshData() calls it. The default keeps the current rows.
   * @return the new top-level rows; null means none
   */
  protected List<FxTableRow> loadData()
  {
    return new ArrayList<>(_rows);
  }

  /** Replaces the rows with those of loadData() and tells the listeners that all data changed. */
  public void refreshData()
  {
    setOriginalRows(loadData());
  }

  /**
   * Replaces the rows and tells the listeners that all data changed.
   * @param rows the new top-level rows; null means none
   */
  public void setOriginalRows(List<FxTableRow> rows)
  {
    _rows = (rows == null) ? new ArrayList<>() : rows;
    fireTableDataChanged();
  }

  /** @param headers the column titles, which also fix the column count */
  public void setHeaders(String[] headers)
  {
    _headers = (headers == null) ? new String[0] : headers.clone();
    fireTableStructureChanged();
  }

  /** @param ids the columns' fixed keys (table XML filters name columns by these) */
  public void setColumnIdentifiers(String[] ids)
  {
    _columnIds = (ids == null) ? new String[0] : ids.clone();
  }

  /**
   * @param id a column identifier
   * @return the column's index, or -1
   */
  public int getColumnIndex(String id)
  {
    return Arrays.asList(_columnIds).indexOf(id);
  }

  /** @param treeTable whether rows' children are shown beneath expanded rows */
  public void setTreeTable(boolean treeTable)
  {
    _treeTable = treeTable;
  }

  /** @return whether rows' children are shown beneath expanded rows */
  public boolean isTreeTable()
  {
    return _treeTable;
  }

  /** @param loadRowsOnInit whether the table control's initialize() calls refreshData() */
  public void setLoadRowsOnInit(boolean loadRowsOnInit)
  {
    _loadRowsOnInit = loadRowsOnInit;
  }

  /** @return whether the table control's initialize() calls refreshData() */
  public boolean isLoadRowsOnInit()
  {
    return _loadRowsOnInit;
  }

  /**
   * @param row the top-level row
   * @return the row, or null when out of range
   */
  public FxTableRow getRowAt(int row)
  {
    return (row >= 0 && row < _rows.size()) ? _rows.get(row) : null;
  }

  /** @return the number of top-level rows */
  public int getRowCount()
  {
    return _rows.size();
  }

  /** @return the number of headers */
  public int getColumnCount()
  {
    return _headers.length;
  }

  /**
   * @param column the column
   * @return its header
   */
  @Override
  public String getColumnName(int column)
  {
    return _headers[column];
  }

  /**
   * @param row the top-level row
   * @param column the column
   * @return the row's value in that column, or null
   */
  public Object getValueAt(int row, int column)
  {
    FxTableRow r = getRowAt(row);
    return (r == null) ? null : r.getValueAt(column);
  }
}
