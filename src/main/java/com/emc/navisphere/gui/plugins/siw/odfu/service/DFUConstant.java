package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * Constants of the online disk firmware upgrade: the overall states of an upgrade and the states
 * of one disk, each with the key of its text in the DFUStatus bundle.
 */
public final class DFUConstant
{
  private DFUConstant()
  {
  }

  /**
   * Overall state of an upgrade on a system, with the numeric code the system reports.
   */
  public enum DFUOverallStatusType
  {
    IDLE(0, "DFU_STATUS_IDLE"),
    RUNNING(1, "DFU_STATUS_RUNNING"),
    STOPPING(2, "DFU_STATUS_STOPPING"),
    ABORTED(3, "DFU_STATUS_ABORTED"),
    FAILED(4, "DFU_STATUS_FAILED"),
    SUCCESS(5, "DFU_STATUS_SUCCESS"),
    REBUILDING(6, "DFU_STATUS_REBUILDING");

    private final int _code;
    private final String _rscKey;

    DFUOverallStatusType(int code, String rscKey)
    {
      _code = code;
      _rscKey = rscKey;
    }

    /**
     * @return the code the system reports for this state
     */
    public int getCode()
    {
      return _code;
    }

    /**
     * @return the DFUStatus bundle key of this state's text
     */
    public String getRscKey()
    {
      return _rscKey;
    }

    /**
     * @return whether an upgrade in this state is still going on
     */
    public boolean isInProgress()
    {
      return this == RUNNING || this == STOPPING || this == REBUILDING;
    }

    /**
     * @param code a state code
     * @return the state with that code
     * @throws IllegalArgumentException for an unknown code
     */
    public static DFUOverallStatusType fromCode(int code)
    {
      for (DFUOverallStatusType type : values())
      {
        if (type._code == code)
        {
          return type;
        }
      }
      throw new IllegalArgumentException("Unknown overall status code " + code);
    }
  }

  /**
   * State of one disk during an upgrade; RENAMING stands for a disk still remaining.
   */
  public enum ODFUStatusDiskStatusType
  {
    UPGRADING("DFU_DISK_STATUS_UPGRADING"),
    RENAMING("DFU_DISK_STATUS_REMAINING"),
    COMPLETED("DFU_DISK_STATUS_COMPLETED"),
    NON_QUALIFIED("DFU_DISK_STATUS_NON_QUALIFIED"),
    FAILED("DFU_DISK_STATUS_FAILED");

    private final String _rscString;

    ODFUStatusDiskStatusType(String rscString)
    {
      _rscString = rscString;
    }

    /**
     * @return the DFUStatus bundle key of this state's text
     */
    public String getRscString()
    {
      return _rscString;
    }
  }
}
