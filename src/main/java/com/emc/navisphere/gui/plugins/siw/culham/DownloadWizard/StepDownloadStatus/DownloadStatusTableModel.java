package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.guitoolkit.table.FxTableRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The download status table: one row per chosen file, in the order chosen. Only the action
 * cell of a running download can be edited (its cancel button).
 */
@SuppressWarnings("serial")
public class DownloadStatusTableModel extends FxDefaultTableModel
{
  private final List<CulhamDownloadable> _downloadables;

  /**
   * @param downloadables the chosen files; the rows are built at once
   */
  public DownloadStatusTableModel(List<CulhamDownloadable> downloadables)
  {
    _downloadables = downloadables;
    setOriginalRows(loadData());
  }

  @Override
  protected List<FxTableRow> loadData()
  {
    List<FxTableRow> rows = new ArrayList<FxTableRow>();
    for (CulhamDownloadable d : _downloadables)
    {
      rows.add(new DownloadStatusTableRow(d));
    }
    return rows;
  }

  /** @return how many files are being downloaded now */
  public int getActiveDownloads()
  {
    return (int) _downloadables.stream().filter(CulhamDownloadable::isDownloading).count();
  }

  @Override
  public boolean isCellEditable(int row, int column)
  {
    return column == 2 && _downloadables.get(row).isDownloading();
  }
}
