/*
 * Builds a table control from XML that names DiskTableModel and SummaryViewTableSelectionPanel,
 * then checks the selection panel's label before and after the rows are replaced and a filter is
 * picked.
 */
package com.emc.navisphere.gui.plugins.siw.advisory;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.guitoolkit.table.FxTableRow;
import com.emc.guitoolkit.tablecontrol.FxTableControl;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Node;

/**
 * The selection panel as the README builds it from table XML: its label counts the rows shown.
 */
class SummaryViewTableSelectionPanelTest
{
  /** Disks and whether each is faulted, two at the start. */
  public static class DiskTableModel extends FxDefaultTableModel
  {
    public DiskTableModel(Node node)
    {
      super(node);
      setHeaders(new String[] {"Disk", "Faulted"});
      setColumnIdentifiers(new String[] {"DISK", "FAULTED"});
      // Rows from loadData are present as soon as the control is built, which gives the first
      // count of 2.
      setLoadRowsOnInit(true);
    }

    @Override
    protected List<FxTableRow> loadData()
    {
      return List.of(new FxTableRow(new Object[] {"Disk 0", "no"}), new FxTableRow(new Object[] {"Disk 1", "yes"}));
    }
  }

  @Test
  void labelGivesTheShownRowCount() throws Exception
  {
    // The filter group holds ALL at index 0 and, at index 1, rows whose FAULTED column is yes.
    String xml = "<Table model=\"" + DiskTableModel.class.getName() + "\" selectionPanel=\""
        + SummaryViewTableSelectionPanel.class.getName() + "\"><FilterGroup><Filter label=\"ALL\"/>"
        + "<Filter label=\"FAULTED\" column=\"FAULTED\" value=\"yes\"/></FilterGroup></Table>";
    FxTableControl control = FxTableControl.getTableControl(DocumentBuilderFactory.newInstance()
        .newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())));
    FxLabel label = (FxLabel) control.getSelectionPanel().getFilteredPanel().getComponent(0);
    assertEquals("2 items", label.getText());
    // Three new rows, two of them faulted.
    control.getTable().getBaseModel().setOriginalRows(List.of(new FxTableRow(new Object[] {"Disk 0", "yes"}),
        new FxTableRow(new Object[] {"Disk 1", "no"}), new FxTableRow(new Object[] {"Disk 2", "yes"})));
    control.getFilterPanel().getFilterGroups().get(0).setSelectedIndex(1);
    // Still 2 items after filtering the 3 rows, so the label counts shown rows, not all rows.
    assertEquals("2 items", label.getText());
  }
}
