package com.emc.navisphere.gui.plugins.siw.odfu.task;

import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.Downloadable;
import com.emc.navisphere.gui.plugins.siw.odfu.ODFUWizardData;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DiskInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;

import java.util.List;

/**
 * What the dry-run task needs from the wizard: the service, where the firmware files come from,
 * and where the applicable files go.
 */
public interface IOdfuDryRunTaskContext
{
  /**
   * Makes the system's upgrade service, once.
   *
   * @throws Exception when it cannot be made
   */
  void initODFUService() throws Exception;

  /** @return the system's upgrade service, or null before initODFUService */
  AbstractService getODFUService();

  /** @return where the firmware files come from */
  ODFUWizardData.UpgradeType getUpgradeType();

  /** @return the downloaded files, for INSTALL_FROM_POWERLINK */
  List<Downloadable> getDownloadUpfFiles();

  /** Forgets the applicable files found before. */
  void clearAllApplicableFw();

  /**
   * @param fwFile a firmware file that matches disks
   * @param qualifiedDisks the disks it would upgrade
   * @param nonQualifiedDisks the matched disks that cannot be upgraded now
   */
  void addApplicableFw(FirmwareFileInfo fwFile, List<DiskInfo> qualifiedDisks, List<DiskInfo> nonQualifiedDisks);
}
