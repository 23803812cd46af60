package com.emc.navisphere.gui.plugins.siw.odfu.tables;

import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;

import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * The table of firmware files found by the dry run; one file can be selected.
 */
@SuppressWarnings("serial")
public class FirmwareFileTable extends FxDefaultTable
{
  /**
   * @param model a FirmwareFileTableModel
   */
  public FirmwareFileTable(FxDefaultTableModel model)
  {
    super(model);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  }

  /**
   * Shows the dry-run results, one row per firmware file.
   *
   * @param results the results
   */
  public void setDryRunResults(List<FirmwareDryRunResult> results)
  {
    FirmwareFileTableModel model = (FirmwareFileTableModel) getBaseModel();
    model.setDryRunResults(results);
    model.refreshData();
  }
}
