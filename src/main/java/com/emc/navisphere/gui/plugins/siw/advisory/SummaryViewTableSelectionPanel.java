package com.emc.navisphere.gui.plugins.siw.advisory;

import com.emc.guitoolkit.tablecontrol.FxTableSelectionPanel;

import org.w3c.dom.Node;

public class SummaryViewTableSelectionPanel extends FxTableSelectionPanel
{
  public SummaryViewTableSelectionPanel(Node xmlNode)
  {
    super(xmlNode);
  }

  // overriding to update the unfiltered string with number of rows in the table
  protected String getFilteredLabel(boolean incrementCount)
  {
    // The incrementCount flag is ignored; the label always shows the table's row count as read at
    // call time.
    return _bundle.getFormattedString("UNFILTERED",
      new Object[] { Integer.valueOf(_tableControl.getTable().getRowCount()) });
  }

}
