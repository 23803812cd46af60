package com.emc.navisphere.gui.plugins.siw.DiskConvert;

import com.emc.navisphere.gui.plugins.siw.odfu.service.DiskInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The disks of one firmware file's run in a disk conversion, by outcome.
 */
public class ConversionDisks
{
  private DiskConvertWizardData.ConversionMode _mode;
  private final List<DiskInfo> _completed = new ArrayList<DiskInfo>();
  private List<DiskInfo> _failed = new ArrayList<DiskInfo>();
  private List<DiskInfo> _nonQualified = new ArrayList<DiskInfo>();
  private List<DiskInfo> _remaining = new ArrayList<DiskInfo>();

  /** @param mode what the conversion makes of the disks */
  public void setConversionMode(DiskConvertWizardData.ConversionMode mode)
  {
    _mode = mode;
  }

  /**
   * @param mode the conversion the disks were completed for; other modes' disks are not counted
   * @param disks the completed disks
   */
  public void addCompletedDisks(DiskConvertWizardData.ConversionMode mode, List<DiskInfo> disks)
  {
    if (mode == _mode)
    {
      _completed.addAll(disks);
    }
  }

  /** @param disks the failed disks */
  public void setFailedDisks(List<DiskInfo> disks)
  {
    _failed = new ArrayList<DiskInfo>(disks);
  }

  /** @param disks the disks that did not qualify */
  public void setNonQualifiedDisks(List<DiskInfo> disks)
  {
    _nonQualified = new ArrayList<DiskInfo>(disks);
  }

  /** @param disks the disks not reached */
  public void setRemainingDisks(List<DiskInfo> disks)
  {
    _remaining = new ArrayList<DiskInfo>(disks);
  }

  /**
   * @return lines "label: disk, disk" for the mode and each outcome
   */
  String describe(ConversionSummary.Labels labels)
  {
    return labels.line("DISK_CONVERT_REPORT_MODE", _mode) + labels.line("DISK_CONVERT_REPORT_COMPLETED", _completed)
        + labels.line("DISK_CONVERT_REPORT_FAILED", _failed) + labels.line("DISK_CONVERT_REPORT_NON_QUALIFIED", _nonQualified)
        + labels.line("DISK_CONVERT_REPORT_REMAINING", _remaining);
  }
}
