package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.jnfx.framework.builders.WizardBuilder;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus.CulhamDownloadable;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.CulhamReleaseManager;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileObject;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;
import com.emc.services.scopeservice.IFxScope;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The software download wizard's data: the catalog's releases, or why they could not be read,
 * and the files chosen for download.
 */
public class CulhamDownloadWizardData extends JNfxWizardData
{
  /** The wizard's resource bundle. */
  public static final String BUNDLE = "CulhamDownloadWizard";

  private static final String WIZARD_XML = "/wizards/siw/CulhamDownloadWizard.xml";
  private static final String DOWNLOAD_FOLDER = "Downloads";

  private CulhamReleaseManager _releaseManager;
  private String _catalogError;
  private List<CulhamDownloadable> _selectedDownloadables = new ArrayList<CulhamDownloadable>();

  /**
   * @param scope the system the wizard was opened on
   */
  public CulhamDownloadWizardData(IFxScope scope)
  {
    super(scope);
    _doc = WizardBuilder.getInstance().getWizardXmlDoc(WIZARD_XML);
    _rscMgr = new JNfxResourceManager(BUNDLE);
  }

  /**
   * The folder downloads are saved in: "Downloads" in the local repository.
   * @return the folder's path
   */
  public static String getDownloadRepository()
  {
    try
    {
      return SMSRepository.getInstance().getWorkingLocation(DOWNLOAD_FOLDER);
    }
    catch (IOException e)
    {
      FxCoreLogManager.getCoreLogger(CulhamDownloadWizardData.class).exception(e);
      return DOWNLOAD_FOLDER;
    }
  }

  /** @return the catalog's releases, or null when the catalog was not read */
  public CulhamReleaseManager getReleaseManager() { return _releaseManager; }

  /** @param manager the catalog's releases */
  public void setReleaseManager(CulhamReleaseManager manager) { _releaseManager = manager; }

  /** @return why the catalog could not be read, or null */
  public String getCatalogError() { return _catalogError; }

  /** @param error why the catalog could not be read */
  public void setCatalogError(String error) { _catalogError = error; }

  /**
   * Turns the chosen catalog entries into downloads. Entries with the same URL and name (one
   * file listed in several releases) become one download saved in each release's folder. Each
   * download's first folder is made here, because its checksum file is written before the download.
   * @param files the chosen entries, in the order shown
   */
  public void setSelectedFiles(List<FileObject> files)
  {
    String repository = getDownloadRepository();
    Map<String, CulhamDownloadable> byUrl = new LinkedHashMap<String, CulhamDownloadable>();
    for (FileObject f : files)
    {
      String key = f.getUrl() + "|" + f.getName();
      CulhamDownloadable d = byUrl.get(key);
      String folder = CulhamDownloadable.folder(repository, f.getSaveLocationPrefix());
      if (d == null)
      {
        byUrl.put(key, new CulhamDownloadable(f, repository));
        try
        {
          Files.createDirectories(Paths.get(folder));
        }
        catch (IOException e)
        {
          FxCoreLogManager.getCoreLogger(this).exception(e);
        }
      }
      else if (!folder.equals(d.getFileContainer().getFilePath())
               && !d.getFileContainer().getAdditionalFilePaths().contains(folder))
      {
        d.getFileContainer().getAdditionalFilePaths().add(folder);
      }
    }
    _selectedDownloadables = new ArrayList<CulhamDownloadable>(byUrl.values());
  }

  /** @return the downloads of the chosen files */
  public List<CulhamDownloadable> getSelectedDownloadables()
  {
    return _selectedDownloadables;
  }
}
