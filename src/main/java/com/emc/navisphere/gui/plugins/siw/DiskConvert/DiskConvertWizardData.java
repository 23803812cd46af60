package com.emc.navisphere.gui.plugins.siw.DiskConvert;

import com.emc.navisphere.gui.plugins.siw.odfu.ODFUWizardData;
import com.emc.services.scopeservice.IFxScope;

import java.util.Date;

/**
 * Data of a disk conversion: a firmware upgrade that converts disks, with its report.
 */
public class DiskConvertWizardData extends ODFUWizardData
{
  /** What the conversion makes of the disks. */
  public enum ConversionMode
  {
    PARITY, RAID_GROUP
  }

  private final ConversionMode _mode;
  private final ConversionSummary _summary = new ConversionSummary();

  /**
   * @param scope the system's scope
   * @param mode what the conversion makes of the disks
   */
  public DiskConvertWizardData(IFxScope scope, ConversionMode mode)
  {
    super(scope, 7, "/wizards/siw/ODFUWizard.xml", "ODFUWizard", true);
    _mode = mode;
  }

  /** @return what the conversion makes of the disks */
  public ConversionMode getConversionMode()
  {
    return _mode;
  }

  /** @return the conversion's report */
  public ConversionSummary getConversionSummary()
  {
    return _summary;
  }

  /** @param endTime when the conversion ended; goes into the report */
  public void setEndTime(Date endTime)
  {
    _summary.setEndTime(endTime);
  }
}
