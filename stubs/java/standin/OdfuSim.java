// Stand-in for the storage system: its online disk firmware upgrade engine, driven by the odfu.* keys of the system file.
package standin;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.services.scopeservice.IFxScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The upgrade engine of one system. Disks are named by their Name property. Time drives it: each
 * disk upgrades for {@code odfu.paceMs}; up to the concurrency disks upgrade at once; disks listed
 * in {@code odfu.failDisks} fail; a completed disk takes the file's revision. Keys:
 * {@code odfu.paceMs} (3000), {@code odfu.startDelayMs} (0, the engine stays idle that long),
 * {@code odfu.maxConcurrent} (4), {@code odfu.failDisks} (comma list of disk ids),
 * {@code odfu.clockOffsetSec} (system clock minus host clock), and an upgrade already running when
 * the system is first used: {@code odfu.running.file}, {@code .product}, {@code .revision},
 * {@code .trial}.
 */
public final class OdfuSim
{
  private static final Map<StorageSystem, OdfuSim> SIMS = new IdentityHashMap<>();

  private final StorageSystem _sys;
  /** Stored firmware files: name, vendor, product, revision, tla. */
  private final Map<String, String[]> _stored = new LinkedHashMap<>();
  /** Disk name to state: remaining, upgrading, completed, failed, nonqualified. */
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

  /**
   * @param scope the scope of a system opened by {@link SystemObject#openScope}
   * @return its engine
   */
  public static OdfuSim of(IFxScope scope)
  {
    return of(((SystemObject) ((NaviScope) scope).getBaseObject()).getSystem());
  }

  private String disk(String id, String prop)
  {
    return _sys.get("disk." + id + "." + prop);
  }

  private String idOf(String name)
  {
    for (String id : _sys.ids("disk"))
    {
      if (name.equals(disk(id, "Name")))
      {
        return id;
      }
    }
    throw new IllegalArgumentException("no disk " + name);
  }

  /**
   * Whether the disk can be upgraded online: not faulted or removed, not transitioning (DiskState
   * 0x06, 0x0b), not spun down (PowerSavingState 1, 2), and its RAID group redundant (RGRaidType
   * not 2 or 4), not transitioning and without a faulted member.
   * @param name the disk's Name
   * @return whether it qualifies
   */
  public synchronized boolean isQualified(String name)
  {
    String id = idOf(name);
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
   * @return the firmware files on the system: name, vendor, product, revision, tla
   */
  public synchronized List<String[]> storedFirmware()
  {
    return new ArrayList<>(_stored.values());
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

  /** @return the most disks that can upgrade at once */
  public int maxConcurrent()
  {
    return _sys.getInt("odfu.maxConcurrent", 4);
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
    if (isInProgress() || (_state.equals("IDLE") && !_files.isEmpty()))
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
          String name = disk(id, "Name");
          _disks.put(name, includeNonQualified || isQualified(name) ? "remaining" : "nonqualified");
          _fileOfDisk.put(name, file);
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
    if (!isInProgress() && !(_state.equals("IDLE") && !_files.isEmpty()))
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
      for (String name : new ArrayList<>(_ends.keySet()))
      {
        if (_ends.get(name) == next)
        {
          _ends.remove(name);
          String id = idOf(name);
          boolean fail = failing.contains(id);
          _disks.put(name, fail ? "failed" : "completed");
          _cancel |= fail && _stopOnFailure;
          if (!fail)
          {
            _sys.set("disk." + id + ".FirmwareRevision", _fileOfDisk.get(name)[3]);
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
   * @return the upgrade's state now
   */
  public synchronized Status status()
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
    return new Status(_state, _trial, started == 0 ? 0 : started / 1000 + offset, now / 1000 + offset,
                      started == 0 ? 0 : (isInProgress() ? now : _endMs) - started, String.join(", ", _files),
                      file[3], Math.max(0, left), total == 0 ? 0 : (int) (done * 100 / total), new LinkedHashMap<>(_disks));
  }

  /**
   * The upgrade's state at one moment.
   * @param state IDLE, RUNNING, STOPPING, ABORTED, FAILED or SUCCESS
   * @param trial whether it is a trial run
   * @param startSec start, system clock in seconds; 0 before the start
   * @param nowSec the system clock in seconds
   * @param elapsedMs time run
   * @param files the firmware files
   * @param revision the revision when one file is installed, else null
   * @param estimatedMs estimated time left
   * @param percent percent of the qualified disks done
   * @param disks disk name to state
   */
  public record Status(String state, boolean trial, long startSec, long nowSec, long elapsedMs, String files,
                       String revision, long estimatedMs, int percent, Map<String, String> disks)
  {
  }
}
