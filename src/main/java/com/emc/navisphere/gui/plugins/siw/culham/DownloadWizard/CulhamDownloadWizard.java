package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus.DownloadStatusStep;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.CulhamCatalogParser;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;
import com.emc.navisphere.logging.JNfxDOMParser;

import java.awt.Dimension;
import java.io.InputStream;

/**
 * The software download wizard: reads the software catalog from the download portal, lets the
 * user choose files of its releases and downloads them into the download repository.
 */
@SuppressWarnings("serial")
public class CulhamDownloadWizard extends JNfxWizard
{
  private static final String CATALOG_NAME = "UnifiedUpgrade";
  private static final String CATALOG_REVISION = "1";
  private static final String CATALOG_LANGUAGE = "en";
  private static final String CATALOG_ENVIRONMENT = "PRODUCTION";

  private final CulhamDownloadWizardData _data;

  /**
   * @param data the wizard's data
   */
  public CulhamDownloadWizard(CulhamDownloadWizardData data)
  {
    super(data);
    _data = data;
    data.setJNfxWizard(this);
    setPreferredSize(new Dimension(640, 540));   // a fixed size: a long catalog error must not widen it
    setTitle(data.getResources().getString("WIZARD_TITLE"));   // with no listener, Finish and Cancel close it
  }

  /**
   * Fetches and parses the catalog before the window opens; a failure is kept in the data and
   * shown by the selection step.
   */
  @Override
  public void onRequestData()
  {
    try (InputStream in = PowerlinkServices.getInstance().getCatalog(CATALOG_NAME, CATALOG_REVISION,
                                                                     CATALOG_LANGUAGE, CATALOG_ENVIRONMENT))
    {
      _data.setReleaseManager(new CulhamCatalogParser(new JNfxDOMParser(in).getDocument()).getCulhamReleaseMgr());
    }
    catch (Exception e)
    {
      FxCoreLogManager.getCoreLogger(this).exception(e);
      _data.setCatalogError(e.getMessage() != null ? e.getMessage() : e.toString());
    }
  }

  /**
   * While files are being downloaded, closing asks first and cancels them.
   * @return false when the user wants the downloads to go on
   */
  @Override
  public boolean onClose()
  {
    if (getCurrentStep() instanceof DownloadStatusStep step && step.areAnyDownloadsInProgress())
    {
      if (JNfxMessageBox.showConfirmationMessage(_data.getResources().getString("CANCEL_DOWNLOADS"),
                                                 getTitle()) != JNfxMessageBox.YES)
      {
        return false;
      }
      step.cancelAllDownloading();
    }
    return true;
  }
}
