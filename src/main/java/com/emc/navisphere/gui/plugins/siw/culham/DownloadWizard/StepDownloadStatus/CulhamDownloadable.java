package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileObject;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileType;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.Downloadable;
import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;

import java.io.File;

/**
 * A catalog file chosen in the software download wizard. It is saved in the download repository
 * under the folder its save-location prefix names; when the same file was chosen in several
 * releases, each further release's folder gets a copy (an additional path).
 */
public class CulhamDownloadable extends Downloadable
{
  private final FileType _fileType;
  private final String _checksum;

  /**
   * @param file the catalog entry
   * @param repository the download repository folder
   */
  public CulhamDownloadable(FileObject file, String repository)
  {
    super(new JNfxFileContainer(file.getUrl(), folder(repository, file.getSaveLocationPrefix()), file.getName()),
          file.getName(), file.getSize());
    _fileType = file.getFileType();
    _checksum = file.getChecksum();
  }

  /**
   * The folder a file with the given save-location prefix is saved in. The prefix separates its
   * parts with '\', e.g. "2026-03-15\8.1.5.1.upg".
   * @param repository the download repository folder
   * @param prefix the save-location prefix, possibly empty
   * @return the folder, ending with a separator
   */
  public static String folder(String repository, String prefix)
  {
    String path = repository.endsWith(File.separator) ? repository : repository + File.separator;
    for (String part : prefix.split("\\\\"))
    {
      if (!part.isEmpty())
      {
        path += part + File.separator;
      }
    }
    return path;
  }

  /** @return the kind of file; only plain File entries get a checksum file */
  public FileType getFileType() { return _fileType; }

  /** @return the catalog's checksum, "ALGORITHM: value", or null */
  public String getChecksum() { return _checksum; }

  /** @return true while the file is being downloaded */
  boolean isDownloading()
  {
    return getFileContainer().getStatus() == JNfxFileContainer.STATUS_DOWNLOADING;
  }

  /** Tells the user which file failed and why. */
  public void showError()
  {
    JNfxResourceManager rsc = new JNfxResourceManager(CulhamDownloadWizardData.BUNDLE);
    JNfxMessageBox.showErrorMessage(rsc.getFormattedString("DOWNLOAD_ERROR", new Object[] {getFilename(), getError()}),
                                    rsc.getString("DOWNLOAD_ERROR_TITLE"));
  }
}
