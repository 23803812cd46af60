// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.tablecontrol;

import com.emc.guitoolkit.table.FxFilterableTableModel;
import com.emc.utilities.i18n.FxResourceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComboBox;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A choice of filters for a table, shown as a combo box; the chosen filter decides which top-level
 * rows the table shows. Built from a FilterGroup element (format: see FxTableControl). The group's
 * own listener, which applies the filter, is added first, so listeners added later run before it
 * (Swing notifies the last-added first) and still see the rows shown before the change.
 */
@SuppressWarnings("serial")
public class FxFilterGroup extends JComboBox<String>
{
  private final String _label;
  private final List<String[]> _filters = new ArrayList<>();

  FxFilterGroup(Element group, FxResourceBundle bundle)
  {
    _label = group.hasAttribute("label") ? bundle.getString(group.getAttribute("label")) : "";
    NodeList filters = group.getElementsByTagName("Filter");
    for (int i = 0; i < filters.getLength(); i++)
    {
      Element filter = (Element) filters.item(i);
      _filters.add(new String[] { filter.getAttribute("column"), filter.getAttribute("value") });
      addItem(bundle.getString(filter.getAttribute("label")));
    }
  }

  /** @return the text shown before the combo box */
  public String getLabel()
  {
    return _label;
  }

  void bind(FxFilterableTableModel view)
  {
    view.addFilter(row -> _accepts(view, row));
    addActionListener(e -> view.refilter());
  }

  private boolean _accepts(FxFilterableTableModel view, int baseRow)
  {
    int index = getSelectedIndex();
    if (index < 0 || _filters.get(index)[0].isEmpty())
    {
      return true;
    }
    int column = view.getBaseModel().getColumnIndex(_filters.get(index)[0]);
    Object value = (column < 0) ? null : view.getBaseModel().getValueAt(baseRow, column);
    return Objects.equals(_filters.get(index)[1], (value == null) ? null : value.toString());
  }
}
