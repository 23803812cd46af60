// Stand-in for the storage system: a device described by a Java properties file (stubs/systems/*.properties).
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

/**
 * A storage system read from a properties file. Keys are {@code prefix.<id>.<prop>} for sets of
 * objects (sp, disk, raidgroup) and plain keys for the subsystem.
 */
public final class StorageSystem
{
  private static volatile StorageSystem _current;

  private final Properties _props = new Properties();

  private StorageSystem()
  {
  }

  /**
   * Loads a system description.
   * @param file the properties file
   * @return the system
   */
  public static StorageSystem load(Path file)
  {
    StorageSystem system = new StorageSystem();
    system._props.putAll(Settings.read(file));
    return system;
  }

  /**
   * The system the host works on. When none was set, loads the file named by system property
   * {@code siw.system}, else {@code stubs/systems/sample.properties}.
   * @return the current system
   */
  public static StorageSystem current()
  {
    if (_current == null)
    {
      synchronized (StorageSystem.class)
      {
        if (_current == null)
        {
          _current = load(Path.of(System.getProperty("siw.system", "stubs/systems/sample.properties")));
        }
      }
    }
    return _current;
  }

  /**
   * Sets the system the host works on.
   * @param system the system
   */
  public static void setCurrent(StorageSystem system)
  {
    _current = system;
  }

  /**
   * A property.
   * @param key the key
   * @return the value or null
   */
  public String get(String key)
  {
    synchronized (_props)
    {
      return _props.getProperty(key);
    }
  }

  /**
   * A property with a default.
   * @param key the key
   * @param def returned when the key is absent
   * @return the value
   */
  public String get(String key, String def)
  {
    String v = get(key);
    return v == null ? def : v;
  }

  /**
   * An integer property; accepts decimal or {@code 0x} hex.
   * @param key the key
   * @param def returned when the key is absent
   * @return the value
   */
  public int getInt(String key, int def)
  {
    String v = get(key);
    if (v == null || v.isBlank())
    {
      return def;
    }
    v = v.trim();
    return v.startsWith("0x") || v.startsWith("0X") ? Integer.parseInt(v.substring(2), 16) : Integer.parseInt(v);
  }

  /**
   * Sets a property (the device's state changes).
   * @param key the key
   * @param value the value; null removes the key
   */
  public void set(String key, String value)
  {
    synchronized (_props)
    {
      if (value == null)
      {
        _props.remove(key);
      }
      else
      {
        _props.setProperty(key, value);
      }
    }
  }

  /**
   * The keys starting with a prefix, sorted.
   * @param prefix the prefix, e.g. "subsystem."
   * @return the keys
   */
  public List<String> keys(String prefix)
  {
    synchronized (_props)
    {
      return _props.stringPropertyNames().stream().filter(k -> k.startsWith(prefix)).sorted().toList();
    }
  }

  /**
   * The ids of keys {@code prefix.<id>.<prop>}, in file-independent sorted order.
   * @param prefix the prefix, e.g. "disk"
   * @return the ids
   */
  public List<String> ids(String prefix)
  {
    TreeSet<String> ids = new TreeSet<>();
    String p = prefix + ".";
    synchronized (_props)
    {
      for (String k : _props.stringPropertyNames())
      {
        if (k.startsWith(p))
        {
          int dot = k.indexOf('.', p.length());
          if (dot > p.length())
          {
            ids.add(k.substring(p.length(), dot));
          }
        }
      }
    }
    return new ArrayList<>(ids);
  }
}
