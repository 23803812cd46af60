package com.emc.navisphere.gui.plugins.siw.DiskConvert;

import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The report of a disk conversion: the disks of each firmware file's run and when it ended.
 */
public class ConversionSummary
{
  private final Map<String, ConversionDisks> _byFirmware = new LinkedHashMap<String, ConversionDisks>();
  private Date _endTime;

  /**
   * @param fwName a firmware file's name
   * @param disks its run's disks; replaces an earlier entry of the file
   */
  public void addConversionFWDisks(String fwName, ConversionDisks disks)
  {
    _byFirmware.put(fwName, disks);
  }

  /** @param endTime when the conversion ended */
  public void setEndTime(Date endTime)
  {
    _endTime = endTime;
  }

  /**
   * @return the report text: the end time, then a block per firmware file
   */
  public String generateSummaryContent()
  {
    Labels labels = new Labels();
    StringBuilder sb = new StringBuilder(labels.line("DISK_CONVERT_REPORT_END_TIME", _endTime));
    for (Map.Entry<String, ConversionDisks> e : _byFirmware.entrySet())
    {
      sb.append(labels.line("DISK_CONVERT_REPORT_FIRMWARE", e.getKey())).append(e.getValue().describe(labels));
    }
    return sb.toString();
  }

  /** Report lines with their labels from the DFUStatus bundle. */
  static class Labels
  {
    private final JNfxResourceManager _rsc = new JNfxResourceManager("DFUStatus");

    String line(String key, Object value)
    {
      String text = String.valueOf(value);
      return _rsc.getString(key) + " " + (value instanceof Iterable ? text.substring(1, text.length() - 1) : text)
          + System.lineSeparator();
    }
  }
}
