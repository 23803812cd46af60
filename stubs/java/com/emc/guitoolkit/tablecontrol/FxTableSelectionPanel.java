// Stand-in for the host program's GUI toolkit (not part of the plug-in).
package com.emc.guitoolkit.tablecontrol;

import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.utilities.i18n.FxResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;

import org.w3c.dom.Node;

/**
 * The strip under a table: on the left the selected panel (createSelectedPanel(), by default a
 * "n selected" label), on the right the filtered panel whose label getFilteredLabel gives. Both
 * follow the table's selection and rows. Subclasses override the two to show their own text.
 */
@SuppressWarnings("serial")
public class FxTableSelectionPanel extends FxPanel
{
  /** The toolkit's bundle, holding SELECTED, FILTERED and UNFILTERED. */
  public static final String TOOLKIT_BUNDLE = "com.emc.guitoolkit.tablecontrol.FxTableControl";

  /** The bundle of this panel's texts (the toolkit's). */
  protected FxResourceBundle _bundle = FxResourceBundle.getBundle(TOOLKIT_BUNDLE);
  /** The table control this panel belongs to (set before createSelectedPanel runs). */
  protected FxTableControl _tableControl;

  private final FxLabel _selectedLabel = new FxLabel();
  private final FxLabel _filteredLabel = new FxLabel();
  private FxPanel _selectedPanel;
  private final FxPanel _filteredPanel = new FxPanel(new FlowLayout(FlowLayout.RIGHT));
  private final ListSelectionListener _selectionListener = e -> _update();
  private final TableModelListener _modelListener = e -> _update();

  /** Creates a panel using the toolkit's bundle. */
  public FxTableSelectionPanel()
  {
    this(null);
  }

  /** @param xmlNode the table element (not read here) */
  public FxTableSelectionPanel(Node xmlNode)
  {
    super(new BorderLayout());
  }

  void initialize(FxTableControl control)
  {
    _tableControl = control;
    _selectedPanel = createSelectedPanel();
    _filteredPanel.add(_filteredLabel);
    add(_selectedPanel, BorderLayout.WEST);
    add(_filteredPanel, BorderLayout.EAST);
    FxDefaultTable table = control.getTable();
    table.getSelectionModel().addListSelectionListener(_selectionListener);
    table.getModel().addTableModelListener(_modelListener);
    _update();
  }

  /** Detaches this panel from the table. */
  public void unInitialize()
  {
    if (_tableControl != null)
    {
      _tableControl.getTable().getSelectionModel().removeListSelectionListener(_selectionListener);
      _tableControl.getTable().getModel().removeTableModelListener(_modelListener);
    }
  }

  /** @return the left part, by default a label counting the selected rows */
  public FxPanel createSelectedPanel()
  {
    FxPanel panel = new FxPanel(new FlowLayout(FlowLayout.LEFT));
    panel.add(_selectedLabel);
    return panel;
  }

  /**
   * @param filtered whether a filter hides rows
   * @return the text of the right part: shown and total rows when filtered, else the row count
   */
  protected String getFilteredLabel(boolean filtered)
  {
    FxDefaultTable table = _tableControl.getTable();
    return filtered
      ? _bundle.getFormattedString("FILTERED", new Object[] { table.getRowCount(), table.getBaseModel().getRowCount() })
      : _bundle.getFormattedString("UNFILTERED", new Object[] { table.getRowCount() });
  }

  /** @return the left part */
  public FxPanel getSelectedPanel()
  {
    return _selectedPanel;
  }

  /** @return the right part */
  public FxPanel getFilteredPanel()
  {
    return _filteredPanel;
  }

  /** @param visible whether the default selected-rows count is shown */
  public void setSelectedCountVisible(boolean visible)
  {
    _selectedLabel.setVisible(visible);
  }

  /** @param visible whether the row-count label is shown */
  public void setFilterCountVisible(boolean visible)
  {
    _filteredLabel.setVisible(visible);
  }

  private void _update()
  {
    FxDefaultTable table = _tableControl.getTable();
    _selectedLabel.setText(_bundle.getFormattedString("SELECTED", new Object[] { table.getSelectedRowCount() }));
    _filteredLabel.setText(getFilteredLabel(table.getModel().isFiltered()));
  }
}
