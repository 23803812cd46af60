// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.table;

import com.emc.guitoolkit.table.renderers.FxDisplayableCellRenderer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;

/**
 * The toolkit's table: a JTable over an FxFilterableTableModel (getModel()) that wraps the
 * FxDefaultTableModel holding the rows (getBaseModel()). View row indexes are indexes of that
 * filterable model. Clicking a header sorts when sortable; pressing the first column of a tree
 * row with children expands or collapses it. The selection survives model changes for rows still
 * shown (matched by data object, else by identity).
 * <p>
 * A table can follow other tables (addSource): after each settled selection change of a source,
 * this table's sourceSelectionChanged(source, rows) runs; a subclass overrides it to reload its
 * rows from the source's selection.
 */
@SuppressWarnings("serial")
public class FxDefaultTable extends JTable
{
  private List<FxTableRow> _selection = new ArrayList<>();
  private final List<FxDefaultTable> _followers = new ArrayList<>();
  private boolean _restoring;
  private boolean _sortable = true;

  /** @param model the model holding the rows */
  public FxDefaultTable(FxDefaultTableModel model)
  {
    super(new FxFilterableTableModel(model));
    setDefaultRenderer(Object.class, new FxDisplayableCellRenderer());
    getTableHeader().addMouseListener(new MouseAdapter()
    {
      @Override
      public void mouseClicked(MouseEvent e)
      {
        int column = columnAtPoint(e.getPoint());
        if (_sortable && column >= 0)
        {
          getModel().sortBy(convertColumnIndexToModel(column));
        }
      }
    });
    addMouseListener(new MouseAdapter()
    {
      @Override
      public void mousePressed(MouseEvent e)
      {
        int row = rowAtPoint(e.getPoint());
        if (row >= 0 && convertColumnIndexToModel(columnAtPoint(e.getPoint())) == 0)
        {
          _toggleExpanded(row);
        }
      }
    });
  }

  /** @return the filterable model this table shows */
  @Override
  public FxFilterableTableModel getModel()
  {
    return (FxFilterableTableModel) super.getModel();
  }

  /** @return the model holding the rows */
  public FxDefaultTableModel getBaseModel()
  {
    return getModel().getBaseModel();
  }

  /** @param sortable whether clicking a header sorts the rows */
  public void setSortable(boolean sortable)
  {
    _sortable = sortable;
  }

  /** Removes every row. */
  public void clearAllRows()
  {
    getBaseModel().setOriginalRows(null);
  }

  private void _toggleExpanded(int row)
  {
    FxTableRow r = getModel().getRowAt(row);
    if (getBaseModel().isTreeTable() && r != null && r.getChildrenCount() > 0)
    {
      r.setExpanded(!r.isExpanded());
      getModel().refilter();
    }
  }

  /**
   * Makes this table follow the selection of another table.
   * @param source the table whose selection drives this one
   */
  public void addSource(FxDefaultTable source)
  {
    source._followers.add(this);
  }

  /**
   * Runs after the selection of a source table settled; does nothing here.
   * @param source the source table
   * @param selectedRows the source's selected rows, in view order
   */
  protected void sourceSelectionChanged(FxDefaultTable source, List<FxTableRow> selectedRows)
  {
  }

  private List<FxTableRow> _selectedRows()
  {
    List<FxTableRow> rows = new ArrayList<>();
    for (int i : getSelectedRows())
    {
      rows.add(getModel().getRowAt(i));
    }
    return rows;
  }

  /**
   * Tells the following tables of a settled selection change.
   * @param e the event
   */
  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    super.valueChanged(e);
    if (_selection != null && !_restoring && !e.getValueIsAdjusting())
    {
      _selectionSettled();
    }
  }

  /**
   * Keeps the selected rows that are still shown after the model changed.
   * @param e the event
   */
  @Override
  public void tableChanged(TableModelEvent e)
  {
    if (_selection == null)
    {
      super.tableChanged(e);
      return;
    }
    _restoring = true;
    try
    {
      super.tableChanged(e);
      for (int i = 0; i < getModel().getRowCount(); i++)
      {
        FxTableRow row = getModel().getRowAt(i);
        if (_selection.stream().anyMatch(old -> old == row
          || (old.getDataObject() != null && Objects.equals(old.getDataObject(), row.getDataObject()))))
        {
          addRowSelectionInterval(i, i);
        }
      }
    }
    finally
    {
      _restoring = false;
    }
    _selectionSettled();
  }

  private void _selectionSettled()
  {
    List<FxTableRow> now = _selectedRows();
    if (!now.equals(_selection))
    {
      _selection = now;
      for (FxDefaultTable follower : _followers)
      {
        follower.sourceSelectionChanged(this, now);
      }
    }
  }
}
