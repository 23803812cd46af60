// Stand-in for the storage system: a managed object read from the system file.
package standin;

import com.emc.navisphere.clariionservices.domainMgmt.NaviMergedChildScope;
import com.emc.navisphere.commapi.interfaces.INaviInstanceName;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.interfaces.INaviValue;
import com.emc.navisphere.commapi.services.cimomManager.ICimomCluster;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.commapi.util.ParamArrayList;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A managed object: the subsystem (keys {@code subsystem.<Property>}) or a member of a set
 * (keys {@code <set>.<id>.<Property>}: sp, disk, raidgroup, the software operation's sms.op and
 * sms.step written by SmsSim, the disk firmware upgrade odfu.op and stored files odfu.file written
 * by OdfuSim, the SPCollect files spcollect). Properties are cached as a CIM client caches them:
 * {@link #refreshProperties} reads them from the system; some the system works out when read (an
 * SP's SPId and SystemTime, a disk's ODFUState and IsODFUQualified). Members are related by link
 * properties: {@code disk.<id>.RAIDGroup=<raidgroup id>} relates the disk and the RAID group.
 */
public final class SystemObject implements INaviObject, INaviInstanceName
{
  /** association, set prefix, class, link property. */
  private static final String[][] SETS = {
    {"EV_HasSP", "sp", "EV_SPDevice", "SP"},
    {"EV_HasDisk", "disk", "EV_DiskDevice", "Disk"},
    {"EV_HasRAIDGroup", "raidgroup", "EV_RAIDGroup", "RAIDGroup"},
    {"EV_HasNDUOperation", "sms.op", "EV_NDUOperation", "NDUOperation"},
    {"EV_HasNDUStep", "sms.step", "EV_NDUStep", "NDUStep"},
    {"EV_HasDiskFirmwareUpgrade", "odfu.op", "EV_DiskFirmwareUpgrade", "DiskFirmwareUpgrade"},
    {"EV_HasDiskFirmwareFile", "odfu.file", "EV_DiskFirmwareFile", "DiskFirmwareFile"},
    {"EV_HasSPCollect", "spcollect", "EV_SPCollectFile", "SPCollect"},
  };
  /** Properties the system works out when read, by set. */
  private static final Map<String, List<String>> LIVE = Map.of("sp", List.of("SPId", "SystemTime"),
      "disk", List.of("ODFUState", "IsODFUQualified"));

  private final StorageSystem _system;
  private final String _set;
  private final String _id;
  private final String _class;
  private final NaviScope _scope;
  private final Map<String, SystemValue> _cache = new ConcurrentHashMap<>();

  private SystemObject(StorageSystem system, String set, String id, String cimClass, NaviScope scope)
  {
    _system = system;
    _set = set;
    _id = id;
    _class = cimClass;
    _scope = scope;
    refreshProperties(null);
  }

  /**
   * Opens the scope of a system: a merged child scope when {@code subsystem.IsUnified} is true,
   * else a block scope; its base object is the subsystem.
   * @param system the system
   * @return the scope
   */
  public static NaviScope openScope(StorageSystem system)
  {
    NaviScope scope = Boolean.parseBoolean(system.get("subsystem.IsUnified")) ? new NaviMergedChildScope() : new NaviScope();
    scope.setBaseObject(new SystemObject(system, "subsystem", null, "EV_Subsystem", scope));
    return scope;
  }

  private String key(String property)
  {
    return (_id == null ? _set : _set + "." + _id) + "." + property;
  }

  @Override
  public boolean classIsA(String className)
  {
    return _class.equalsIgnoreCase(className);
  }

  @Override
  public INaviProperty getPropertyByName(String name)
  {
    return _cache.get(name);
  }

  @Override
  public void refreshProperties(String[] names)
  {
    List<String> live = LIVE.getOrDefault(_set, List.of());
    List<String> list = new ArrayList<>();
    if (names == null)
    {
      String p = key("");
      for (String k : _system.keys(p))
      {
        list.add(k.substring(p.length()));
      }
      list.addAll(live);
    }
    else
    {
      list.addAll(List.of(names));
    }
    for (String name : list)
    {
      String v = !live.contains(name) ? _system.get(key(name)) : name.equals("SPId") ? _id
          : name.equals("SystemTime") ? SpCollectSim.of(_system).clock(_id) : OdfuSim.of(_system).diskProperty(_id, name);
      if (v == null)
      {
        _cache.remove(name);
      }
      else
      {
        _cache.put(name, new SystemValue(v));
      }
    }
  }

  /** {@inheritDoc} Written to the system file's values (not to disk). */
  @Override
  public boolean modifyProperty(String name, String value)
  {
    _system.set(key(name), value);
    _cache.put(name, new SystemValue(value));
    return true;
  }

  @Override
  public INaviInstanceName getInstanceName()
  {
    return this;
  }

  /** {@inheritDoc} The scope the object was opened in. */
  @Override
  public ICimomCluster getCimomCluster()
  {
    return _scope;
  }

  /** {@inheritDoc} The subsystem relates to every member of the set; members relate through link properties. */
  @Override
  public INaviValue[] associators(String assocClass, String resultClass, String[] properties)
  {
    String[] target = find(0, assocClass);
    if (target == null || (resultClass != null && !resultClass.equalsIgnoreCase(target[2])))
    {
      return new INaviValue[0];
    }
    if (target[1].startsWith("sms."))
    {
      SmsSim.advance(_system); // the software operation moves on with time
    }
    else if (target[1].startsWith("odfu."))
    {
      OdfuSim.of(_system).publish();
    }
    String[] own = find(1, _set);
    List<INaviValue> result = new ArrayList<>();
    for (String id : _system.ids(target[1]))
    {
      boolean related = own == null
          || Objects.equals(_system.get(key(target[3])), id)
          || Objects.equals(_system.get(target[1] + "." + id + "." + own[3]), _id);
      if (related)
      {
        SystemObject o = new SystemObject(_system, target[1], id, target[2], _scope);
        if (properties != null)
        {
          o._cache.keySet().retainAll(List.of(properties));
        }
        result.add(new SystemValue(o));
      }
    }
    return result.toArray(new INaviValue[0]);
  }

  /**
   * {@inheritDoc} The subsystem's disk firmware upgrade methods (OdfuSim): StoreDiskFirmware (Name,
   * Vendor, Product, Revision, TLA), DeleteDiskFirmware (Name), CleanDiskFirmware,
   * StartDiskFirmwareUpgrade (Files: String[], Concurrency, IncludeNonQualified, StopOnFailure),
   * CancelDiskFirmwareUpgrade; an SP's SPCollect methods (SpCollectSim): RunSPCollect (returns the
   * file name), DownloadSPCollect (File, Folder; returns the local path); methods without output return 0.
   */
  @Override
  public INaviValue invokeMethod(String name, ParamArrayList in) throws NaviAPIException
  {
    OdfuSim odfu = OdfuSim.of(_system);
    Object out = 0;
    try
    {
      switch (_set + "." + name)
      {
        case "subsystem.StoreDiskFirmware" -> odfu.storeFirmware(new String[] {arg(in, "Name"), arg(in, "Vendor"),
            arg(in, "Product"), arg(in, "Revision"), arg(in, "TLA")});
        case "subsystem.DeleteDiskFirmware" -> odfu.deleteFirmware(arg(in, "Name"));
        case "subsystem.CleanDiskFirmware" -> odfu.cleanExpiredFirmware();
        case "subsystem.StartDiskFirmwareUpgrade" -> odfu.start(List.of((String[]) in.getParamValueByName("Files")
            .getAsJavaObject()), in.getParamValueByName("Concurrency").getAsInt(),
            Boolean.parseBoolean(arg(in, "IncludeNonQualified")), Boolean.parseBoolean(arg(in, "StopOnFailure")));
        case "subsystem.CancelDiskFirmwareUpgrade" -> odfu.cancel();
        case "sp.RunSPCollect" -> out = SpCollectSim.of(_system).collect(_id);
        case "sp.DownloadSPCollect" -> out = SpCollectSim.of(_system).download(_id, arg(in, "File"),
            Path.of(arg(in, "Folder"))).toString();
        default -> throw new NaviAPIException("No method " + name + " on " + this, 2);
      }
    }
    catch (IllegalStateException | IOException e)
    {
      throw new NaviAPIException(e.getMessage(), 1);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
      throw new NaviAPIException("Interrupted: " + name, 3);
    }
    return new SystemValue(out);
  }

  private static String arg(ParamArrayList in, String name)
  {
    INaviValue v = in.getParamValueByName(name);
    return v == null ? null : v.getAsString();
  }

  private static String[] find(int column, String value)
  {
    for (String[] s : SETS)
    {
      if (s[column].equalsIgnoreCase(value))
      {
        return s;
      }
    }
    return null;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof SystemObject && ((SystemObject) o)._system == _system && key("").equals(((SystemObject) o).key(""));
  }

  @Override
  public int hashCode()
  {
    return key("").hashCode();
  }

  @Override
  public String toString()
  {
    return _class + "[" + key("").replaceAll("\\.$", "") + "]";
  }
}
