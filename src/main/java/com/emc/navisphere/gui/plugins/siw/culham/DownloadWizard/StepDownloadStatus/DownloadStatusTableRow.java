package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.guitoolkit.table.FxTableRow;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;

/**
 * One row of the download status table. Its cells are read live from the downloadable: file
 * name, status and action (the downloadable itself, drawn by their renderers) and size.
 */
public class DownloadStatusTableRow extends FxTableRow
{
  private static final double MB = 1024 * 1024;

  private final CulhamDownloadable _downloadable;
  private final String _size;

  /**
   * @param downloadable the file shown in this row
   */
  public DownloadStatusTableRow(CulhamDownloadable downloadable)
  {
    super(null, downloadable);
    _downloadable = downloadable;
    _size = new JNfxResourceManager(CulhamDownloadWizardData.BUNDLE).getFormattedString("SIZE_MB",
        new Object[] {downloadable.getSize() / MB});
  }

  /** @return the file shown in this row */
  public CulhamDownloadable getDownloadable()
  {
    return _downloadable;
  }

  /**
   * @param column 0 file name, 1 status, 2 action, 3 size
   * @return the cell's value; the status and action cells hold the downloadable
   */
  @Override
  public Object getValueAt(int column)
  {
    switch (column)
    {
      case 0:
        return _downloadable.getFilename();
      case 1:
      case 2:
        return _downloadable;
      case 3:
        return _size;
      default:
        return null;
    }
  }
}
