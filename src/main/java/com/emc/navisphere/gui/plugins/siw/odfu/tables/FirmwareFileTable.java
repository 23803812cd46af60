package com.emc.navisphere.gui.plugins.siw.odfu.tables;

import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;

import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * The table of firmware files found by the dry run; one file can be selected, which the first
 * (selection) column marks.
 */
@SuppressWarnings("serial")
public class FirmwareFileTable extends FxDefaultTable
{
  private final JRadioButton _mark = new JRadioButton();
  private final TableCellRenderer _markRenderer = (table, value, selected, focus, row, column) ->
  {
    _mark.setSelected(selected);
    _mark.setHorizontalAlignment(SwingConstants.CENTER);
    _mark.setBackground(selected ? table.getSelectionBackground() : table.getBackground());
    return _mark;
  };

  /**
   * @param model a FirmwareFileTableModel
   */
  public FirmwareFileTable(FxDefaultTableModel model)
  {
    super(model);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // room for whole file names (columns share the width in these proportions)
    int[] widths = {50, 150, 75, 75, 75, 75, 90};
    for (int i = 0; i < widths.length; i++)
    {
      getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
    }
  }

  /** The selection column shows whether its row is the selected file. */
  @Override
  public TableCellRenderer getCellRenderer(int row, int column)
  {
    return convertColumnIndexToModel(column) == 0 ? _markRenderer : super.getCellRenderer(row, column);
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
