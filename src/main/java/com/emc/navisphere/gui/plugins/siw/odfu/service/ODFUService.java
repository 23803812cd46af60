/*
 * Drives disk firmware upgrades on one system through its management objects. Start, cancel and
 * delete calls invoke methods on the block scope's subsystem object, while reads walk the
 * subsystem's associations to the upgrade, firmware file and disk objects. poll builds a fresh
 * disk snapshot and overall status, hands them to the status listeners, then checks three timeouts
 * and deletes files queued for removal once the upgrade has ended. _start and cancelDFU record
 * request times under this object's lock, and poll and _checkTimeouts read them under the same
 * lock, so calls from different threads see a consistent start and cancel state.
 */
package com.emc.navisphere.gui.plugins.siw.odfu.service;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.commapi.util.ParamArrayList;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.services.scopeservice.IFxScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The upgrade service over one system's management objects: the subsystem's methods store and
 * delete firmware files and start and stop the upgrade; the upgrade (EV_DiskFirmwareUpgrade), the
 * stored files (EV_DiskFirmwareFile) and the disks (properties ODFUState, IsODFUQualified) are
 * objects the subsystem associates. Timeouts, in milliseconds,
 * come from the system properties siw.odfu.waitTimeoutMs (120000), siw.odfu.upgradeTimeoutMs
 * (1800000) and siw.odfu.stopTimeoutMs (300000).
 */
public class ODFUService extends AbstractService
{
  /**
   * Maps a disk's ODFUState text to its status; poll sets a null status for any state text not
   * listed here.
   */
  private static final Map<String, DFUConstant.ODFUStatusDiskStatusType> DISK_STATES = Map.of(
      "remaining", DFUConstant.ODFUStatusDiskStatusType.RENAMING,
      "upgrading", DFUConstant.ODFUStatusDiskStatusType.UPGRADING,
      "completed", DFUConstant.ODFUStatusDiskStatusType.COMPLETED,
      "failed", DFUConstant.ODFUStatusDiskStatusType.FAILED,
      "nonqualified", DFUConstant.ODFUStatusDiskStatusType.NON_QUALIFIED);

  private final IFxScope _scope;
  /**
   * Replaced whole by each poll, never changed in place; volatile so getDFUDisks on another thread
   * sees the newest snapshot.
   */
  private volatile DFUDisks _disks = new DFUDisks();
  /**
   * When the last start was accepted; 0 until then, which keeps the waiting timeout off.
   */
  private long _startRequestedAt;
  private boolean _waitingReported;
  /**
   * When a cancel was accepted; 0 means no cancel is being watched.
   */
  private long _cancelAt;
  /**
   * First poll time at which each disk was seen upgrading, used for the per-disk upgrade timeout.
   */
  private final Map<DiskInfo, Long> _upgradingSince = new HashMap<DiskInfo, Long>();
  /**
   * Files to delete when the upgrade ends; poll hands the list out once and replaces it.
   */
  private List<FirmwareFileInfo> _filesToDeleteAtEnd = new ArrayList<FirmwareFileInfo>();

  /**
   * @param scope the system's scope
   */
  ODFUService(IFxScope scope)
  {
    _scope = scope;
  }

  @Override
  public void startDFU(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                       int concurrentCount, boolean stopOnFailure, boolean trialRun) throws ODFUException
  {
    _start(files, deleteAfterUpgrade, filesToDelete, concurrentCount, stopOnFailure, trialRun, false);
  }

  @Override
  public void startHighParallelDFU(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                                   boolean stopOnFailure, boolean trialRun, boolean includeNonQualified) throws ODFUException
  {
    // Integer.MAX_VALUE, the largest int, is passed as the concurrency, and non-qualified disks
    // may be included.
    _start(files, deleteAfterUpgrade, filesToDelete, Integer.MAX_VALUE, stopOnFailure, trialRun, includeNonQualified);
  }

  private void _start(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                      int concurrentCount, boolean stopOnFailure, boolean trialRun, boolean includeNonQualified)
    throws ODFUException
  {
    // A trial run first checks with a dry run that some disk would be upgraded, and throws before
    // anything on the system is changed.
    if (trialRun)
    {
      _trialRun(files, includeNonQualified);
    }
    ODFUException.ErrorCode code = ODFUException.ErrorCode.START_ODFU_FAILED;
    List<String> names = new ArrayList<String>();
    // Deletes run before stores; any failed call throws at once, leaving earlier deletes and
    // stores done and the recorded state below untouched.
    for (FirmwareFileInfo f : filesToDelete)
    {
      _invoke(code, "DeleteDiskFirmware", new ParamArrayList().put("Name", f.getName()));
    }
    for (FirmwareFileInfo f : files)
    {
      // A file without a path is not stored, only named in the start call, as for files read back
      // from the system.
      if (f.getPath() != null)
      {
        _invoke(code, "StoreDiskFirmware", new ParamArrayList().put("Name", f.getName()).put("Vendor", f.getVendor())
            .put("Product", f.getProduct()).put("Revision", f.getRevision()).put("TLA", f.getTLA()));
      }
      names.add(f.getName());
    }
    _invoke(code, "StartDiskFirmwareUpgrade", new ParamArrayList().put("Files", names.toArray(new String[0]))
        .put("Concurrency", concurrentCount).put("IncludeNonQualified", includeNonQualified).put("StopOnFailure", stopOnFailure));
    // Reset only after the start call succeeded, under the lock shared with poll, so the timeouts
    // count from this start.
    synchronized (this)
    {
      _startRequestedAt = System.currentTimeMillis();
      _waitingReported = false;
      _cancelAt = 0;
      _upgradingSince.clear();
      // A copy, so later changes to the caller's list don't alter what is deleted at the end.
      _filesToDeleteAtEnd = deleteAfterUpgrade ? new ArrayList<FirmwareFileInfo>(files) : new ArrayList<FirmwareFileInfo>();
    }
  }

  /**
   * The trial passes when some disk would be upgraded.
   */
  private void _trialRun(List<FirmwareFileInfo> files, boolean includeNonQualified) throws ODFUException
  {
    for (FirmwareDryRunResult r : dryRun(files))
    {
      // Non-qualified disks count only when they are to be included; for example a result with 0
      // qualified and 2 non-qualified disks passes only with includeNonQualified.
      if (!r.getQualifiedDisks().isEmpty() || (includeNonQualified && !r.getNonQualifiedDisks().isEmpty()))
      {
        return;
      }
    }
    throw new ODFUException(ODFUException.ErrorCode.START_ODFU_FAILED,
                            new JNfxResourceManager("DFUStatus").getString("DFU_TRIAL_RUN_NO_DISK"));
  }

  @Override
  public void cancelDFU() throws ODFUException
  {
    _invoke(ODFUException.ErrorCode.CANCEL_ODFU_FAILED, "CancelDiskFirmwareUpgrade", new ParamArrayList());
    // Recorded only once the cancel call succeeded; _checkTimeouts compares it with the stop
    // timeout.
    synchronized (this)
    {
      _cancelAt = System.currentTimeMillis();
    }
  }

  @Override
  public DFUDisks getDFUDisks()
  {
    return _disks;
  }

  @Override
  public long getMaxConcurrentUpgradingNum() throws ODFUException
  {
    ODFUException.ErrorCode code = ODFUException.ErrorCode.GET_MAX_CONCURRENT_NUMBER_FAILED;
    return _number(_upgrade(code), "MaxConcurrent", code);
  }

  @Override
  public void cleanExpiredFirmwareFiles() throws ODFUException
  {
    _invoke(ODFUException.ErrorCode.DELETE_FIRMWARE_FAILED, "CleanDiskFirmware", new ParamArrayList());
  }

  @Override
  public void deleteFirmwareFile(List<FirmwareFileInfo> files) throws ODFUException
  {
    for (FirmwareFileInfo f : files)
    {
      _invoke(ODFUException.ErrorCode.DELETE_FIRMWARE_FAILED, "DeleteDiskFirmware",
              new ParamArrayList().put("Name", f.getName()));
    }
  }

  @Override
  public List<FirmwareFileInfo> getFirmwareFilesOnSystem() throws ODFUException
  {
    List<FirmwareFileInfo> files = new ArrayList<FirmwareFileInfo>();
    for (INaviObject f : _related("EV_HasDiskFirmwareFile", "EV_DiskFirmwareFile", ODFUException.ErrorCode.DRY_RUN_FAILED))
    {
      files.add(new FirmwareFileInfo(_text(f, "Name"), _text(f, "Vendor"), _text(f, "Product"), _text(f, "Revision"),
                                     _text(f, "TLA"), null));
    }
    return files;
  }

  @Override
  public List<FirmwareDryRunResult> dryRun(List<FirmwareFileInfo> files) throws ODFUException
  {
    List<INaviObject> disks = _related("EV_HasDisk", "EV_DiskDevice", ODFUException.ErrorCode.GET_ALL_DISK_DEVICES_FAILED);
    List<FirmwareDryRunResult> results = new ArrayList<FirmwareDryRunResult>();
    for (FirmwareFileInfo file : files)
    {
      List<DiskInfo> qualified = new ArrayList<DiskInfo>();
      List<DiskInfo> nonQualified = new ArrayList<DiskInfo>();
      for (INaviObject disk : disks)
      {
        // Disks are matched to a file by equal product text; a disk whose IsODFUQualified is
        // anything but "true", or missing, goes to the non-qualified list.
        if (file.getProduct().equals(_text(disk, "Product")))
        {
          ("true".equals(_text(disk, "IsODFUQualified")) ? qualified : nonQualified).add(_diskInfo(disk));
        }
      }
      // Files that match no disk are left out, so the result size counts files matching at least
      // one disk.
      if (!qualified.isEmpty() || !nonQualified.isEmpty())
      {
        results.add(new FirmwareDryRunResult(file, qualified, nonQualified));
      }
    }
    return results;
  }

  protected void poll() throws ODFUException
  {
    ODFUException.ErrorCode code = ODFUException.ErrorCode.GET_OVERALL_STATUS_FAILED;
    INaviObject op = _upgrade(code);
    DFUOverallStatus status;
    try
    {
      // valueOf rejects unknown or missing State text with a runtime exception, which is rethrown
      // as an ODFUException with the overall-status code.
      status = new DFUOverallStatus(DFUConstant.DFUOverallStatusType.valueOf(_text(op, "State")),
          "true".equals(_text(op, "IsTrialRun")), _number(op, "StartTime", code), _number(op, "SystemTime", code),
          _number(op, "ElapsedTime", code), _text(op, "FirmwareFiles"), _text(op, "FirmwareRevision"));
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(code, e.getMessage());
    }
    ProgressInfo progress = new ProgressInfo((int) _number(op, "PercentComplete", code), _number(op, "EstimatedTime", code));
    DFUDisks disks = new DFUDisks();
    for (INaviObject disk : _related("EV_HasDisk", "EV_DiskDevice", ODFUException.ErrorCode.GET_DISK_STATUS_FAILED))
    {
      String state = _text(disk, "ODFUState");
      // Disks without an ODFUState are left out of the snapshot.
      if (state != null)
      {
        DiskInfo info = _diskInfo(disk);
        info.setCompletionStatus(DISK_STATES.get(state));
        disks.add(info);
      }
    }
    // Compared with the previous snapshot before it is replaced; the flag is set when hasSameSplit
    // finds the two differ.
    disks.setStatusChanged(!disks.hasSameSplit(_disks));
    _disks = disks;
    // Each listener gets disks, overall status and progress, in that order.
    for (DFUStatusListener l : _statusListeners)
    {
      l.onDiskStatusChange(disks);
      l.onOverallStatusChange(status);
      l.onProgressUpdate(progress);
    }
    // Timeouts are checked after the listeners have the new status.
    _checkTimeouts(status, disks);
    List<FirmwareFileInfo> toDelete;
    synchronized (this)
    {
      // The upgrade has ended when it is neither in progress nor IDLE; then the queued list is
      // taken and replaced by an empty one under the lock, so overlapping polls can't both take
      // the same files.
      boolean ended = !status.isInProgress() && status.getOverallStatus() != DFUConstant.DFUOverallStatusType.IDLE;
      toDelete = ended ? _filesToDeleteAtEnd : new ArrayList<FirmwareFileInfo>();
      _filesToDeleteAtEnd = ended ? new ArrayList<FirmwareFileInfo>() : _filesToDeleteAtEnd;
    }
    // Deletion runs outside the lock; an empty list makes no calls.
    deleteFirmwareFile(toDelete);
  }

  private void _checkTimeouts(DFUOverallStatus status, DFUDisks disks)
  {
    long now = System.currentTimeMillis();
    boolean waiting = false;
    boolean stop = false;
    List<DiskInfo> late = new ArrayList<DiskInfo>();
    synchronized (this)
    {
      // Reported once per start: after a start, the system still shows IDLE for longer than
      // siw.odfu.waitTimeoutMs; _start clears the flag.
      if (status.getOverallStatus() == DFUConstant.DFUOverallStatusType.IDLE && _startRequestedAt > 0 && !_waitingReported
          && now - _startRequestedAt > Long.getLong("siw.odfu.waitTimeoutMs", 120000))
      {
        _waitingReported = waiting = true;
      }
      // A cancel that still leaves the upgrade in progress after siw.odfu.stopTimeoutMs is
      // reported once, since _cancelAt is cleared.
      if (_cancelAt > 0 && status.isInProgress() && now - _cancelAt > Long.getLong("siw.odfu.stopTimeoutMs", 300000))
      {
        _cancelAt = 0;
        stop = true;
      }
      // Disks that stopped upgrading lose their start time, so a disk that upgrades again is timed
      // from its new first sighting.
      _upgradingSince.keySet().retainAll(disks.getUpgradingDisks());
      for (DiskInfo d : disks.getUpgradingDisks())
      {
        // Example: a disk first seen at time 0 is late at a poll at 1800001 ms with the default
        // timeout, and is reported on every later poll while still upgrading.
        Long since = _upgradingSince.computeIfAbsent(d, k -> now);
        if (now - since > Long.getLong("siw.odfu.upgradeTimeoutMs", 1800000))
        {
          late.add(d);
        }
      }
    }
    // Listeners are called outside the lock, with the results gathered inside it.
    for (DFUTimeoutListener l : _timeoutListeners)
    {
      if (waiting)
      {
        l.onWaitingTimeout();
      }
      if (stop)
      {
        l.onStopTimeout();
      }
      if (!late.isEmpty())
      {
        l.onUpgradeTimeout(late);
      }
    }
  }

  private INaviObject _subsystem()
  {
    // Every method call and association starts from the block scope's base object.
    return (INaviObject) ScopeUtility.getBlockScope(_scope).getBaseObject();
  }

  private List<INaviObject> _related(String assocClass, String resultClass, ODFUException.ErrorCode code) throws ODFUException
  {
    try
    {
      // Only runtime failures are wrapped here, with the caller's code.
      return List.of(CIMAPI.NaviValuesToNaviObjects(_subsystem().associators(assocClass, resultClass, null)));
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(code, e.getMessage());
    }
  }

  private INaviObject _upgrade(ODFUException.ErrorCode code) throws ODFUException
  {
    List<INaviObject> upgrades = _related("EV_HasDiskFirmwareUpgrade", "EV_DiskFirmwareUpgrade", code);
    if (upgrades.isEmpty())
    {
      // Only the first associated upgrade object is used; none at all is an error with the
      // caller's code.
      throw new ODFUException(code, "The system reports no disk firmware upgrade");
    }
    return upgrades.get(0);
  }

  private void _invoke(ODFUException.ErrorCode code, String method, ParamArrayList in) throws ODFUException
  {
    try
    {
      // Checked and runtime failures alike become an ODFUException with the code of the calling
      // operation.
      _subsystem().invokeMethod(method, in);
    }
    catch (NaviAPIException | RuntimeException e)
    {
      throw new ODFUException(code, e.getMessage());
    }
  }

  private static long _number(INaviObject object, String name, ODFUException.ErrorCode code) throws ODFUException
  {
    try
    {
      // A missing property fails here with a runtime exception, reported with the property name.
      return object.getPropertyByName(name).getValue().getAsUInt();
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(code, name + ": " + e.getMessage());
    }
  }

  private static DiskInfo _diskInfo(INaviObject disk)
  {
    return new DiskInfo(_text(disk, "Name"), _text(disk, "Vendor"), _text(disk, "Product"), _text(disk, "DriveType"),
                        _text(disk, "FirmwareRevision"), new JEV_DiskDevice(disk));
  }

  private static String _text(INaviObject object, String name)
  {
    INaviProperty p = object.getPropertyByName(name);
    // Unlike _number, a missing property gives null instead of an error.
    return p == null ? null : p.getValue().getAsString();
  }
}
