package com.emc.navisphere.gui.plugins.siw.odfu.service;

import java.util.List;

/**
 * What a dry run found for one firmware file: the disks it would upgrade and the disks of its
 * drive model that cannot be upgraded now.
 */
public class FirmwareDryRunResult
{
  private final FirmwareFileInfo _firmwareFile;
  private final List<DiskInfo> _qualifiedDisks;
  private final List<DiskInfo> _nonQualifiedDisks;

  /**
   * @param firmwareFile the firmware file
   * @param qualifiedDisks the disks it would upgrade
   * @param nonQualifiedDisks the disks it matches that cannot be upgraded
   */
  public FirmwareDryRunResult(FirmwareFileInfo firmwareFile, List<DiskInfo> qualifiedDisks, List<DiskInfo> nonQualifiedDisks)
  {
    _firmwareFile = firmwareFile;
    _qualifiedDisks = qualifiedDisks;
    _nonQualifiedDisks = nonQualifiedDisks;
  }

  /** @return the firmware file */
  public FirmwareFileInfo getFirmwareFile()
  {
    return _firmwareFile;
  }

  /** @return the disks the file would upgrade */
  public List<DiskInfo> getQualifiedDisks()
  {
    return _qualifiedDisks;
  }

  /** @return the matched disks that cannot be upgraded */
  public List<DiskInfo> getNonQualifiedDisks()
  {
    return _nonQualifiedDisks;
  }
}
