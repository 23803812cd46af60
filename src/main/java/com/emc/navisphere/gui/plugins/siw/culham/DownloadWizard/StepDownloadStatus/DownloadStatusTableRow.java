package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.guitoolkit.table.FxTableRow;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;

/**
 * One row of the download status table: file name, status and action (the downloadable itself,
 * drawn live by their renderers) and size in MB.
 */
public class DownloadStatusTableRow extends FxTableRow
{
  /**
   * @param downloadable the file shown in this row
   */
  public DownloadStatusTableRow(CulhamDownloadable downloadable)
  {
    super(new Object[] {downloadable.getFilename(), downloadable, downloadable,
                        new JNfxResourceManager(CulhamDownloadWizardData.BUNDLE).getFormattedString("SIZE_MB",
                            new Object[] {downloadable.getSize() / (1024.0 * 1024)})}, downloadable);
  }

  /** @return the file shown in this row */
  public CulhamDownloadable getDownloadable()
  {
    return (CulhamDownloadable) getDataObject();
  }
}
