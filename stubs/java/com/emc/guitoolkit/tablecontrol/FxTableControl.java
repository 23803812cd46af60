// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.tablecontrol;

import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.utilities.i18n.FxResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A table with its filter panel (top), selection panel and button panel (bottom). Built from a
 * model (then call initialize()) or, already initialized, from a table XML element by
 * getTableControl. The table XML format:
 * <pre>
 * &lt;Table model="pkg.MyTableModel"                  required: an FxDefaultTableModel subclass with a
 *                                                    public constructor (org.w3c.dom.Node); it gets
 *                                                    this Table element
 *        table="pkg.MyTable"                         optional (default FxDefaultTable): an FxDefaultTable
 *                                                    subclass with a public one-argument constructor
 *                                                    that accepts the model
 *        selectionPanel="pkg.MySelectionPanel"       optional (default FxTableSelectionPanel): a
 *                                                    subclass with a public constructor (Node), given
 *                                                    this element, or else a public no-argument one
 *        bundle="MyBundle"                           bundle holding the filter label keys below
 *        sortable="false"&gt;                          optional (default true): header clicks sort
 *   &lt;FilterGroup label="LABEL_KEY"&gt;                  zero or more; each is a combo box, in order
 *     &lt;Filter label="KEY" column="COLUMN_ID" value="yes"/&gt;  shows top-level rows whose value in
 *                                                    the column of that identifier (the model's
 *                                                    setColumnIdentifiers) has that toString()
 *     &lt;Filter label="KEY"/&gt;                         no column: shows every row
 *   &lt;/FilterGroup&gt;                                  the first Filter is chosen at the start
 * &lt;/Table&gt;
 * </pre>
 * The node given may be the Document, the Table element, or a node before it (a comment).
 */
@SuppressWarnings("serial")
public class FxTableControl extends FxPanel
{
  private final FxDefaultTable _table;
  private final FxTableSelectionPanel _selectionPanel;
  private final FilterPanel _filterPanel = new FilterPanel();
  private final FxPanel _buttonPanel = new FxPanel(new FlowLayout(FlowLayout.RIGHT));

  /**
   * Creates a control over a new FxDefaultTable showing the model; call initialize() next.
   * @param model the rows
   */
  public FxTableControl(FxDefaultTableModel model)
  {
    this(new FxDefaultTable(model), new FxTableSelectionPanel());
  }

  private FxTableControl(FxDefaultTable table, FxTableSelectionPanel selectionPanel)
  {
    super(new BorderLayout());
    _table = table;
    _selectionPanel = selectionPanel;
  }

  /**
   * Builds and initializes a control from a table XML element (format above).
   * @param node the Table element
   * @return the control
   * @throws Exception when a class is missing or cannot be built
   */
  public static FxTableControl getTableControl(Node node) throws Exception
  {
    Element element = _element(node);
    if (element == null || !element.hasAttribute("model"))
    {
      throw new IllegalArgumentException("Not a Table element with a model: " + node);
    }
    Object model = Class.forName(element.getAttribute("model")).getConstructor(Node.class).newInstance(element);
    FxDefaultTable table = null;
    for (Constructor<?> c : Class.forName(element.hasAttribute("table") ? element.getAttribute("table")
      : FxDefaultTable.class.getName()).getConstructors())
    {
      if (c.getParameterCount() == 1 && c.getParameterTypes()[0].isInstance(model))
      {
        table = (FxDefaultTable) c.newInstance(model);
      }
    }
    if (table == null)
    {
      throw new NoSuchMethodException("No table constructor taking " + model.getClass().getName());
    }
    FxTableSelectionPanel panel = new FxTableSelectionPanel(element);
    if (element.hasAttribute("selectionPanel"))
    {
      Class<?> type = Class.forName(element.getAttribute("selectionPanel"));
      try
      {
        panel = (FxTableSelectionPanel) type.getConstructor(Node.class).newInstance(element);
      }
      catch (NoSuchMethodException e)
      {
        panel = (FxTableSelectionPanel) type.getConstructor().newInstance();
      }
    }
    if (element.hasAttribute("sortable"))
    {
      table.setSortable(Boolean.parseBoolean(element.getAttribute("sortable")));
    }
    FxTableControl control = new FxTableControl(table, panel);
    FxResourceBundle bundle = FxResourceBundle.getBundle(element.hasAttribute("bundle")
      ? element.getAttribute("bundle") : FxTableSelectionPanel.TOOLKIT_BUNDLE);
    NodeList groups = element.getElementsByTagName("FilterGroup");
    for (int i = 0; i < groups.getLength(); i++)
    {
      FxFilterGroup group = new FxFilterGroup((Element) groups.item(i), bundle);
      group.bind(table.getModel());
      control._filterPanel.add(new FxLabel(group.getLabel()));
      control._filterPanel.add(group);
      control._filterPanel._groups.add(group);
    }
    table.getModel().refilter();
    control.initialize();
    return control;
  }

  private static Element _element(Node node)
  {
    Node n = (node instanceof Document) ? ((Document) node).getDocumentElement() : node;
    while (n != null && !(n instanceof Element))
    {
      n = n.getNextSibling();
    }
    return (Element) n;
  }

  /**
   * Lays out the parts, starts the selection panel and, when the model asks, loads the rows (once:
   * getTableControl has called it).
   */
  public void initialize()
  {
    FxPanel bottom = new FxPanel(new BorderLayout());
    bottom.add(_selectionPanel, BorderLayout.CENTER);
    bottom.add(_buttonPanel, BorderLayout.EAST);
    add(_filterPanel, BorderLayout.NORTH);
    add(new JScrollPane(_table), BorderLayout.CENTER);
    add(bottom, BorderLayout.SOUTH);
    _selectionPanel.initialize(this);
    if (_table.getBaseModel().isLoadRowsOnInit())
    {
      _table.getBaseModel().refreshData();
    }
  }

  /** @return the table */
  public FxDefaultTable getTable()
  {
    return _table;
  }

  /** @return the panel of filter groups above the table */
  public FilterPanel getFilterPanel()
  {
    return _filterPanel;
  }

  /** @return the panel for buttons below the table (empty unless a caller adds buttons) */
  public FxPanel getButtonPanel()
  {
    return _buttonPanel;
  }

  /** @return the selection panel below the table */
  public FxTableSelectionPanel getSelectionPanel()
  {
    return _selectionPanel;
  }

  /** The panel of filter groups above the table, each with its label. */
  public static class FilterPanel extends FxPanel
  {
    private final List<FxFilterGroup> _groups = new ArrayList<>();

    FilterPanel()
    {
      super(new FlowLayout(FlowLayout.LEFT));
    }

    /** @return the filter groups, in XML order */
    public List<FxFilterGroup> getFilterGroups()
    {
      return _groups;
    }
  }
}
