package com.emc.navisphere.gui.plugins.siw.odfu.service;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.services.scopeservice.IFxScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.OdfuSim;

/**
 * The upgrade service over one system's upgrade engine. Disks are read through the system's
 * management objects; the engine starts, stops and reports the upgrade. Timeouts, in milliseconds,
 * come from the system properties siw.odfu.waitTimeoutMs (120000), siw.odfu.upgradeTimeoutMs
 * (1800000) and siw.odfu.stopTimeoutMs (300000).
 */
public class ODFUService extends AbstractService
{
  private static final Map<String, DFUConstant.ODFUStatusDiskStatusType> DISK_STATES = Map.of(
      "remaining", DFUConstant.ODFUStatusDiskStatusType.RENAMING,
      "upgrading", DFUConstant.ODFUStatusDiskStatusType.UPGRADING,
      "completed", DFUConstant.ODFUStatusDiskStatusType.COMPLETED,
      "failed", DFUConstant.ODFUStatusDiskStatusType.FAILED,
      "nonqualified", DFUConstant.ODFUStatusDiskStatusType.NON_QUALIFIED);

  private final IFxScope _scope;
  private final OdfuSim _system;
  private volatile DFUDisks _disks = new DFUDisks();
  private long _startRequestedAt;
  private boolean _waitingReported;
  private long _cancelAt;
  private final Map<DiskInfo, Long> _upgradingSince = new HashMap<DiskInfo, Long>();
  private List<FirmwareFileInfo> _filesToDeleteAtEnd = new ArrayList<FirmwareFileInfo>();

  /**
   * @param scope the system's scope
   */
  ODFUService(IFxScope scope)
  {
    _scope = scope;
    _system = OdfuSim.of(scope);
  }

  public void startDFU(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                       int concurrentCount, boolean stopOnFailure, boolean trialRun) throws ODFUException
  {
    _start(files, deleteAfterUpgrade, filesToDelete, concurrentCount, stopOnFailure, trialRun, false);
  }

  public void startHighParallelDFU(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                                   boolean stopOnFailure, boolean trialRun, boolean includeNonQualified) throws ODFUException
  {
    _start(files, deleteAfterUpgrade, filesToDelete, Integer.MAX_VALUE, stopOnFailure, trialRun, includeNonQualified);
  }

  private void _start(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                      int concurrentCount, boolean stopOnFailure, boolean trialRun, boolean includeNonQualified)
    throws ODFUException
  {
    if (trialRun)
    {
      _trialRun(files, includeNonQualified);
    }
    List<String> names = new ArrayList<String>();
    try
    {
      for (FirmwareFileInfo f : filesToDelete)
      {
        _system.deleteFirmware(f.getName());
      }
      for (FirmwareFileInfo f : files)
      {
        if (f.getPath() != null)
        {
          _system.storeFirmware(new String[] {f.getName(), f.getVendor(), f.getProduct(), f.getRevision(), f.getTLA()});
        }
        names.add(f.getName());
      }
      _system.start(names, concurrentCount, includeNonQualified, stopOnFailure);
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.START_ODFU_FAILED, e.getMessage());
    }
    synchronized (this)
    {
      _startRequestedAt = System.currentTimeMillis();
      _waitingReported = false;
      _cancelAt = 0;
      _upgradingSince.clear();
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
      if (!r.getQualifiedDisks().isEmpty() || (includeNonQualified && !r.getNonQualifiedDisks().isEmpty()))
      {
        return;
      }
    }
    throw new ODFUException(ODFUException.ErrorCode.START_ODFU_FAILED,
                            new JNfxResourceManager("DFUStatus").getString("DFU_TRIAL_RUN_NO_DISK"));
  }

  public void cancelDFU() throws ODFUException
  {
    try
    {
      _system.cancel();
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.CANCEL_ODFU_FAILED, e.getMessage());
    }
    synchronized (this)
    {
      _cancelAt = System.currentTimeMillis();
    }
  }

  public DFUDisks getDFUDisks()
  {
    return _disks;
  }

  public long getMaxConcurrentUpgradingNum() throws ODFUException
  {
    try
    {
      return _system.maxConcurrent();
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.GET_MAX_CONCURRENT_NUMBER_FAILED, e.getMessage());
    }
  }

  public void cleanExpiredFirmwareFiles() throws ODFUException
  {
    try
    {
      _system.cleanExpiredFirmware();
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.DELETE_FIRMWARE_FAILED, e.getMessage());
    }
  }

  public void deleteFirmwareFile(List<FirmwareFileInfo> files) throws ODFUException
  {
    for (FirmwareFileInfo f : files)
    {
      try
      {
        _system.deleteFirmware(f.getName());
      }
      catch (RuntimeException e)
      {
        throw new ODFUException(ODFUException.ErrorCode.DELETE_FIRMWARE_FAILED, e.getMessage());
      }
    }
  }

  public List<FirmwareFileInfo> getFirmwareFilesOnSystem() throws ODFUException
  {
    List<FirmwareFileInfo> files = new ArrayList<FirmwareFileInfo>();
    try
    {
      for (String[] f : _system.storedFirmware())
      {
        files.add(new FirmwareFileInfo(f[0], f[1], f[2], f[3], f[4], null));
      }
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.DRY_RUN_FAILED, e.getMessage());
    }
    return files;
  }

  public List<FirmwareDryRunResult> dryRun(List<FirmwareFileInfo> files) throws ODFUException
  {
    List<INaviObject> disks = _diskObjects(ODFUException.ErrorCode.GET_ALL_DISK_DEVICES_FAILED);
    List<FirmwareDryRunResult> results = new ArrayList<FirmwareDryRunResult>();
    try
    {
      for (FirmwareFileInfo file : files)
      {
        List<DiskInfo> qualified = new ArrayList<DiskInfo>();
        List<DiskInfo> nonQualified = new ArrayList<DiskInfo>();
        for (INaviObject disk : disks)
        {
          if (file.getProduct().equals(_text(disk, "Product")))
          {
            DiskInfo info = _diskInfo(disk);
            (_system.isQualified(info.getDiskID()) ? qualified : nonQualified).add(info);
          }
        }
        if (!qualified.isEmpty() || !nonQualified.isEmpty())
        {
          results.add(new FirmwareDryRunResult(file, qualified, nonQualified));
        }
      }
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.DRY_RUN_FAILED, e.getMessage());
    }
    return results;
  }

  protected void poll() throws ODFUException
  {
    OdfuSim.Status s;
    try
    {
      s = _system.status();
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(ODFUException.ErrorCode.GET_OVERALL_STATUS_FAILED, e.getMessage());
    }
    Map<String, INaviObject> byName = new HashMap<String, INaviObject>();
    for (INaviObject disk : _diskObjects(ODFUException.ErrorCode.GET_DISK_STATUS_FAILED))
    {
      byName.put(_text(disk, "Name"), disk);
    }
    DFUDisks disks = new DFUDisks();
    for (Map.Entry<String, String> e : s.disks().entrySet())
    {
      INaviObject disk = byName.get(e.getKey());
      if (disk == null)
      {
        throw new ODFUException(ODFUException.ErrorCode.GET_DISK_STATUS_FAILED, e.getKey());
      }
      DiskInfo info = _diskInfo(disk);
      info.setCompletionStatus(DISK_STATES.get(e.getValue()));
      disks.add(info);
    }
    disks.setStatusChanged(!disks.hasSameSplit(_disks));
    _disks = disks;
    DFUOverallStatus status = new DFUOverallStatus(DFUConstant.DFUOverallStatusType.valueOf(s.state()), s.trial(),
        s.startSec(), s.nowSec(), s.elapsedMs(), s.files().isEmpty() ? null : s.files(), s.revision());
    ProgressInfo progress = new ProgressInfo(s.percent(), s.estimatedMs());
    for (DFUStatusListener l : _statusListeners)
    {
      l.onDiskStatusChange(disks);
      l.onOverallStatusChange(status);
      l.onProgressUpdate(progress);
    }
    _checkTimeouts(status, disks);
    List<FirmwareFileInfo> toDelete;
    synchronized (this)
    {
      boolean ended = !status.isInProgress() && status.getOverallStatus() != DFUConstant.DFUOverallStatusType.IDLE;
      toDelete = ended ? _filesToDeleteAtEnd : new ArrayList<FirmwareFileInfo>();
      _filesToDeleteAtEnd = ended ? new ArrayList<FirmwareFileInfo>() : _filesToDeleteAtEnd;
    }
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
      if (status.getOverallStatus() == DFUConstant.DFUOverallStatusType.IDLE && _startRequestedAt > 0 && !_waitingReported
          && now - _startRequestedAt > Long.getLong("siw.odfu.waitTimeoutMs", 120000))
      {
        _waitingReported = waiting = true;
      }
      if (_cancelAt > 0 && status.isInProgress() && now - _cancelAt > Long.getLong("siw.odfu.stopTimeoutMs", 300000))
      {
        _cancelAt = 0;
        stop = true;
      }
      _upgradingSince.keySet().retainAll(disks.getUpgradingDisks());
      for (DiskInfo d : disks.getUpgradingDisks())
      {
        Long since = _upgradingSince.computeIfAbsent(d, k -> now);
        if (now - since > Long.getLong("siw.odfu.upgradeTimeoutMs", 1800000))
        {
          late.add(d);
        }
      }
    }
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

  private List<INaviObject> _diskObjects(ODFUException.ErrorCode code) throws ODFUException
  {
    try
    {
      INaviObject subsystem = (INaviObject) ScopeUtility.getBlockScope(_scope).getBaseObject();
      return List.of(CIMAPI.NaviValuesToNaviObjects(subsystem.associators("EV_HasDisk", "EV_DiskDevice", null)));
    }
    catch (RuntimeException e)
    {
      throw new ODFUException(code, e.getMessage());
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
    return p == null ? null : p.getValue().getAsString();
  }
}
