package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * The overall state of an upgrade at one poll. Times from the system's clock are in seconds; the
 * elapsed time is in milliseconds.
 */
public class DFUOverallStatus
{
  private DFUConstant.DFUOverallStatusType _status;
  private final boolean _trialRun;
  private final long _startTime;
  private final long _arrayTime;
  private final long _elapsedTime;
  private final String _firmwareFileName;
  private final String _firmwareFileRevision;

  /**
   * @param status the state
   * @param trialRun whether the system is running a trial of the upgrade
   * @param startTime when the upgrade started, system clock in seconds; 0 when not started
   * @param arrayTime the system clock at this poll, in seconds
   * @param elapsedTime how long the upgrade has run, in milliseconds
   * @param firmwareFileName the firmware being installed, or null
   * @param firmwareFileRevision its revision, or null
   */
  public DFUOverallStatus(DFUConstant.DFUOverallStatusType status, boolean trialRun, long startTime, long arrayTime,
                          long elapsedTime, String firmwareFileName, String firmwareFileRevision)
  {
    _status = status;
    _trialRun = trialRun;
    _startTime = startTime;
    _arrayTime = arrayTime;
    _elapsedTime = elapsedTime;
    _firmwareFileName = firmwareFileName;
    _firmwareFileRevision = firmwareFileRevision;
  }

  /** @return the state */
  public DFUConstant.DFUOverallStatusType getOverallStatus()
  {
    return _status;
  }

  /**
   * @param code the code of the state to show instead
   */
  public void setOveralStatus(int code)
  {
    _status = DFUConstant.DFUOverallStatusType.fromCode(code);
  }

  /** @return whether the upgrade is still going on */
  public boolean isInProgress()
  {
    return _status.isInProgress();
  }

  /** @return whether this is a trial run */
  public boolean isTrialRun()
  {
    return _trialRun;
  }

  /** @return the start, system clock in seconds; 0 when not started */
  public long getStartTime()
  {
    return _startTime;
  }

  /** @return the system clock at this poll, in seconds */
  public long getArrayTime()
  {
    return _arrayTime;
  }

  /** @return the time run so far, in milliseconds */
  public long getElapsedTime()
  {
    return _elapsedTime;
  }

  /** @return the firmware file being installed, or null */
  public String getFirmwareFileName()
  {
    return _firmwareFileName;
  }

  /** @return its revision, or null */
  public String getFirmwareFileRevision()
  {
    return _firmwareFileRevision;
  }
}
