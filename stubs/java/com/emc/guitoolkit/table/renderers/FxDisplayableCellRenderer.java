// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.table.renderers;

import com.emc.guitoolkit.displaybuilders.FxDefaultDisplayBuilder;
import com.emc.guitoolkit.table.IFxTableModel;
import com.emc.guitoolkit.table.FxTableRow;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell as text, with the icon, colour and tool tip of an FxDefaultDisplayBuilder value. In
 * the first column of a tree row it indents by depth and marks rows with children as expanded
 * ("-") or collapsed ("+").
 */
@SuppressWarnings("serial")
public class FxDisplayableCellRenderer extends DefaultTableCellRenderer
{
  private static final int INDENT = 16;

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
    boolean hasFocus, int row, int column)
  {
    setForeground(null);
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    FxTableRow tableRow = (table.getModel() instanceof IFxTableModel)
      ? ((IFxTableModel) table.getModel()).getRowAt(row) : null;
    boolean expanded = tableRow != null && tableRow.isExpanded();
    setIcon(null);
    setToolTipText(null);
    if (value instanceof FxDefaultDisplayBuilder)
    {
      FxDefaultDisplayBuilder display = (FxDefaultDisplayBuilder) value;
      setIcon(display.getIcon(expanded));
      setToolTipText(display.getToolTip());
      if (display.getForeground() != null && !isSelected)
      {
        setForeground(display.getForeground());
      }
    }
    int depth = 0;
    for (FxTableRow r = tableRow; r != null && r.getParent() != null; r = r.getParent())
    {
      depth++;
    }
    boolean first = table.convertColumnIndexToModel(column) == 0;
    if (first && tableRow != null && tableRow.getChildrenCount() > 0)
    {
      setText((expanded ? "- " : "+ ") + getText());
    }
    if (first && depth > 0)
    {
      setBorder(BorderFactory.createEmptyBorder(0, depth * INDENT, 0, 0));
    }
    return this;
  }
}
