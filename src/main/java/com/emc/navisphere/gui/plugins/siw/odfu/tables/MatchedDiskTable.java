package com.emc.navisphere.gui.plugins.siw.odfu.tables;

import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.guitoolkit.table.FxTableRow;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;

import java.util.List;

/**
 * The table of disks the firmware file selected in the source table would upgrade.
 */
@SuppressWarnings("serial")
public class MatchedDiskTable extends FxDefaultTable
{
  /**
   * @param model a MatchedDiskTableModel
   */
  public MatchedDiskTable(FxDefaultTableModel model)
  {
    super(model);
    // room for whole disk names and descriptions (columns share the width in these proportions)
    int[] widths = {180, 60, 60, 100, 270};
    for (int i = 0; i < widths.length; i++)
    {
      getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
  }

  /**
   * Shows the dry-run result of the one selected source row; no or several selected rows empty
   * the table.
   */
  @Override
  protected void sourceSelectionChanged(FxDefaultTable source, List<FxTableRow> selectedRows)
  {
    Object result = selectedRows.size() == 1 ? selectedRows.get(0).getDataObject() : null;
    _show(result instanceof FirmwareDryRunResult ? (FirmwareDryRunResult) result : null);
  }

  /**
   * Removes every row; the model's summary listeners hear of an empty table.
   */
  @Override
  public void clearAllRows()
  {
    _show(null);
  }

  private void _show(FirmwareDryRunResult result)
  {
    MatchedDiskTableModel model = (MatchedDiskTableModel) getBaseModel();
    model.setDryRunResult(result);
    model.refreshData();
  }
}
