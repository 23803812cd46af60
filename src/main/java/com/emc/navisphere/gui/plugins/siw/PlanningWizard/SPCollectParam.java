package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import java.util.Date;

/**
 * What a diagnostics run (DiagInfoCol) does: look for a recent SPCollect, collect a new one and
 * download it, or download the recent one already on the system.
 */
public final class SPCollectParam
{
  /** The operations of a diagnostics run. */
  public enum Operation
  {
    /** Report the SP clocks and the recent SPCollects locally and on the system. */
    CHECK_RECENT,
    /** Collect on every SP, then download the results into the local repository. */
    COLLECT_AND_DOWNLOAD,
    /** Download the SPCollects already on the system that carry the given dates. */
    DOWNLOAD_RECENT
  }

  private final Operation _operation;
  private final Date _spaTime;
  private final Date _spbTime;

  private SPCollectParam(Operation operation, Date spaTime, Date spbTime)
  {
    _operation = operation;
    _spaTime = spaTime;
    _spbTime = spbTime;
  }

  /**
   * @return a parameter that checks for a recent SPCollect
   */
  public static SPCollectParam createCheckRecentParam()
  {
    return new SPCollectParam(Operation.CHECK_RECENT, null, null);
  }

  /**
   * @return a parameter that collects anew and downloads the result
   */
  public static SPCollectParam createCollectAndDownloadParam()
  {
    return new SPCollectParam(Operation.COLLECT_AND_DOWNLOAD, null, null);
  }

  /**
   * @param spaTime date of SP A's SPCollect on the system
   * @param spbTime date of SP B's SPCollect on the system, null on a single-SP system
   * @return a parameter that downloads those SPCollects
   */
  public static SPCollectParam createDownloadRecentParam(Date spaTime, Date spbTime)
  {
    return new SPCollectParam(Operation.DOWNLOAD_RECENT, spaTime, spbTime);
  }

  /**
   * @return the operation
   */
  public Operation getOperation()
  {
    return _operation;
  }

  /**
   * @param sp "A" or "B"
   * @return the date of that SP's SPCollect to download, or null
   */
  public Date getSPCollectTime(String sp)
  {
    return "A".equals(sp) ? _spaTime : "B".equals(sp) ? _spbTime : null;
  }

}
