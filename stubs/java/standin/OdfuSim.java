// Stand-in for the storage system: its online disk firmware upgrade engine, driven by the odfu.* keys of the system file.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The upgrade engine of one system, reached through the subsystem's methods and objects (see
 * {@link SystemObject}). Time drives it: each disk upgrades for {@code odfu.paceMs}; up to the
 * concurrency disks upgrade at once; disks listed in {@code odfu.failDisks} fail; a completed disk
 * takes the file's revision. Keys:
 * {@code odfu.paceMs} (3000), {@code odfu.startDelayMs} (0, the engine stays idle that long),
 * {@code odfu.maxConcurrent} (4), {@code odfu.failDisks} (comma list of disk ids),
 * {@code odfu.clockOffsetSec} (system clock minus host clock), and an upgrade already running when
 * the system is first used: {@code odfu.running.file}, {@code .product}, {@code .revision},
 * {@code .trial}.
 */
public final class OdfuSim
{
  private static final Map<StorageSystem, OdfuSim> SIMS = new IdentityHashMap<>();

  /** Properties of a stored firmware file. */
  private static final String[] FILE = {"Name", "Vendor", "Product", "Revision", "TLA"};

  private final StorageSystem _sys;
  /** Stored firmware files: name, vendor, product, revision, tla. */
  private final Map<String, String[]> _stored = new LinkedHashMap<>();
  /** Disk id to state: remaining, upgrading, completed, failed, nonqualified. */
  private final Map<String, String> _disks = new LinkedHashMap<>();
  private final Map<String, Long> _ends = new LinkedHashMap<>();
  private final Map<String, String[]> _fileOfDisk = new LinkedHashMap<>();
  private String _state = "IDLE";
  private boolean _trial;
  private boolean _cancel;
  private boolean _stopOnFailure;
  private List<String> _files = List.of();
  private int _concurrency = 1;
  private long _startMs;
  private long _clockMs;
  private long _endMs;

  private OdfuSim(StorageSystem sys)
  {
    _sys = sys;
    String product = sys.get("odfu.running.product");
    if (product != null)
    {
      String name = sys.get("odfu.running.file", "running.fw");
      storeFirmware(new String[] {name, null, product, sys.get("odfu.running.revision"), null});
      start(List.of(name), 1, false, false);
      _trial = Boolean.parseBoolean(sys.get("odfu.running.trial"));
    }
  }

  /**
   * @param system a system
   * @return its engine
   */
  public static synchronized OdfuSim of(StorageSystem system)
  {
    return SIMS.computeIfAbsent(system, OdfuSim::new);
  }

  private String disk(String id, String prop)
  {
    return _sys.get("disk." + id + "." + prop);
  }

  /**
   * A disk property the engine works out: ODFUState (the disk's state in the upgrade, null when
   * not in it) or IsODFUQualified.
   * @param id the disk's id
   * @param property the property
   * @return its value
   */
  public synchronized String diskProperty(String id, String property)
  {
    return property.equals("ODFUState") ? _disks.get(id) : Boolean.toString(isQualified(id));
  }

  /**
   * Whether the disk can be upgraded online: not faulted or removed, not transitioning (DiskState
   * 0x06, 0x0b), not spun down (PowerSavingState 1, 2), and its RAID group redundant (RGRaidType
   * not 2 or 4), not transitioning and without a faulted member.
   * @param id the disk's id
   * @return whether it qualifies
   */
  private boolean isQualified(String id)
  {
    if (flag("disk." + id + ".IsFaulted") || flag("disk." + id + ".IsRemoved")
        || Arrays.asList(6, 11).contains(_sys.getInt("disk." + id + ".DiskState", 2))
        || Arrays.asList(1, 2).contains(_sys.getInt("disk." + id + ".PowerSavingState", 0)))
    {
      return false;
    }
    String rg = disk(id, "RAIDGroup");
    if (rg == null || rg.isEmpty())
    {
      return true;
    }
    String p = "raidgroup." + rg + ".";
    if (Arrays.asList(2, 4).contains(_sys.getInt(p + "RGRaidType", 1)) || flag(p + "IsTransitioning")
        || flag(p + "IsDefragmenting") || flag(p + "IsExpanding"))
    {
      return false;
    }
    for (String other : _sys.ids("disk"))
    {
      if (rg.equals(disk(other, "RAIDGroup")) && flag("disk." + other + ".IsFaulted"))
      {
        return false;
      }
    }
    return true;
  }

  private boolean flag(String key)
  {
    return Boolean.parseBoolean(_sys.get(key));
  }

  /**
   * Copies a firmware file onto the system.
   * @param file name, vendor, product, revision, tla
   */
  public synchronized void storeFirmware(String[] file)
  {
    _stored.put(file[0], file.clone());
  }

  /**
   * @param name a firmware file on the system
   * @throws IllegalStateException when the running upgrade uses it or it is not there
   */
  public synchronized void deleteFirmware(String name)
  {
    advance();
    if (isInProgress() && _files.contains(name))
    {
      throw new IllegalStateException(name + " is in use by the running upgrade");
    }
    if (_stored.remove(name) == null)
    {
      throw new IllegalStateException("no firmware file " + name + " on the system");
    }
  }

  /** Deletes the firmware files the running upgrade does not use. */
  public synchronized void cleanExpiredFirmware()
  {
    advance();
    _stored.keySet().removeIf(n -> !(isInProgress() && _files.contains(n)));
  }

  /**
   * Starts an upgrade of the disks of the files' drive models.
   * @param files names of stored firmware files
   * @param concurrency the most disks upgrading at once
   * @param includeNonQualified whether disks that do not qualify are upgraded too (offline)
   * @param stopOnFailure whether a failed disk stops the upgrade
   * @throws IllegalStateException when an upgrade is running or a file is not stored
   */
  public synchronized void start(List<String> files, int concurrency, boolean includeNonQualified, boolean stopOnFailure)
  {
    advance();
    if (isActive())
    {
      throw new IllegalStateException("an upgrade is already running on the system");
    }
    _disks.clear();
    _ends.clear();
    _fileOfDisk.clear();
    for (String f : files)
    {
      String[] file = _stored.get(f);
      if (file == null)
      {
        throw new IllegalStateException("no firmware file " + f + " on the system");
      }
      for (String id : _sys.ids("disk"))
      {
        if (file[2].equals(disk(id, "Product")))
        {
          _disks.put(id, includeNonQualified || isQualified(id) ? "remaining" : "nonqualified");
          _fileOfDisk.put(id, file);
        }
      }
    }
    _files = new ArrayList<>(files);
    _concurrency = Math.max(1, concurrency);
    _stopOnFailure = stopOnFailure;
    _cancel = false;
    _trial = false;
    _state = "IDLE";
    _startMs = System.currentTimeMillis() + _sys.getInt("odfu.startDelayMs", 0);
    _clockMs = _startMs;
  }

  /**
   * Asks the upgrade to stop: upgrading disks finish, no more start.
   * @throws IllegalStateException when no upgrade is running
   */
  public synchronized void cancel()
  {
    advance();
    if (!isActive())
    {
      throw new IllegalStateException("no upgrade is running");
    }
    _cancel = true;
    advance();
  }

  private boolean isInProgress()
  {
    return _state.equals("RUNNING") || _state.equals("STOPPING");
  }

  /** @return whether an upgrade is running or started but not yet under way */
  private boolean isActive()
  {
    return isInProgress() || (_state.equals("IDLE") && !_files.isEmpty());
  }

  private void advance()
  {
    long now = System.currentTimeMillis();
    if (_files.isEmpty() || !(isInProgress() || _state.equals("IDLE")) || now < _startMs)
    {
      return;
    }
    _state = "RUNNING";
    long pace = _sys.getInt("odfu.paceMs", 3000);
    List<String> failing = Arrays.asList(_sys.get("odfu.failDisks", "").split("\\s*,\\s*"));
    while (true)
    {
      for (Map.Entry<String, String> d : _disks.entrySet())
      {
        if (!_cancel && _ends.size() < _concurrency && d.getValue().equals("remaining"))
        {
          d.setValue("upgrading");
          _ends.put(d.getKey(), _clockMs + pace);
        }
      }
      long next = _ends.values().stream().min(Long::compare).orElse(Long.MAX_VALUE);
      if (next > now)
      {
        break;
      }
      _clockMs = next;
      for (String id : new ArrayList<>(_ends.keySet()))
      {
        if (_ends.get(id) == next)
        {
          _ends.remove(id);
          boolean fail = failing.contains(id);
          _disks.put(id, fail ? "failed" : "completed");
          _cancel |= fail && _stopOnFailure;
          if (!fail)
          {
            _sys.set("disk." + id + ".FirmwareRevision", _fileOfDisk.get(id)[3]);
          }
        }
      }
    }
    if (_ends.isEmpty())
    {
      _endMs = _clockMs;
      _state = _disks.containsValue("remaining") ? "ABORTED" : _disks.containsValue("failed") ? "FAILED" : "SUCCESS";
    }
    else if (_cancel)
    {
      _state = "STOPPING";
    }
  }

  /**
   * Writes the upgrade as the system reports it now: the upgrade object {@code odfu.op.1.<Property>}
   * (State: IDLE, RUNNING, STOPPING, ABORTED, FAILED or SUCCESS; IsTrialRun; StartTime, 0 before the
   * start, and SystemTime, system clock in seconds; ElapsedTime and EstimatedTime in ms;
   * FirmwareFiles; FirmwareRevision when one file is installed; PercentComplete of the qualified
   * disks; MaxConcurrent) and the stored files {@code odfu.file.<n>.<Property>} (Name, Vendor,
   * Product, Revision, TLA).
   */
  public synchronized void publish()
  {
    advance();
    long now = System.currentTimeMillis();
    long offset = _sys.getInt("odfu.clockOffsetSec", 0);
    long pace = _sys.getInt("odfu.paceMs", 3000);
    long started = !_files.isEmpty() && now >= _startMs ? _startMs : 0;
    long remaining = _disks.values().stream().filter("remaining"::equals).count();
    long left = _ends.values().stream().mapToLong(e -> e - now).max().orElse(0)
        + (_cancel ? 0 : (remaining + _concurrency - 1) / _concurrency * pace);
    long done = _disks.values().stream().filter(s -> s.equals("completed") || s.equals("failed")).count();
    long total = _disks.values().stream().filter(s -> !s.equals("nonqualified")).count();
    String[] file = _files.size() == 1 ? _stored.getOrDefault(_files.get(0), new String[5]) : new String[5];
    long elapsed = started == 0 ? 0 : (isInProgress() ? now : _endMs) - started;
    Object[] op = {"State", _state, "IsTrialRun", _trial, "StartTime", started == 0 ? 0 : started / 1000 + offset,
                   "SystemTime", now / 1000 + offset, "ElapsedTime", elapsed,
                   "FirmwareFiles", _files.isEmpty() ? null : String.join(", ", _files), "FirmwareRevision", file[3],
                   "EstimatedTime", Math.max(0, left), "PercentComplete", total == 0 ? 0 : done * 100 / total,
                   "MaxConcurrent", _sys.getInt("odfu.maxConcurrent", 4)};
    for (int i = 0; i < op.length; i += 2)
    {
      _sys.set("odfu.op.1." + op[i], Objects.toString(op[i + 1], null));
    }
    _sys.keys("odfu.file.").forEach(k -> _sys.set(k, null));
    int n = 0;
    for (String[] f : _stored.values())
    {
      for (int i = 0; i < FILE.length; i++)
      {
        _sys.set(String.format("odfu.file.%03d.%s", n, FILE[i]), f[i]);
      }
      n++;
    }
  }
}
