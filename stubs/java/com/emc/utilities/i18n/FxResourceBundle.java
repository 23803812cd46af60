// Stand-in for the host program's resource-bundle utility (not part of the plug-in).
package com.emc.utilities.i18n;

import com.emc.core.logging.FxCoreLogManager;

import java.text.MessageFormat;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads a named .properties bundle from the classpath (name "a.b.C" is the file a/b/C.properties,
 * localized variants as java.util.ResourceBundle finds them). A missing bundle or key yields the key
 * itself, so a screen still shows something readable.
 */
public class FxResourceBundle
{
  private static final Map<String, FxResourceBundle> _bundles = new ConcurrentHashMap<>();

  private final String _name;
  private final ResourceBundle _bundle;

  private FxResourceBundle(String name)
  {
    _name = name;
    ResourceBundle bundle = null;
    try
    {
      bundle = ResourceBundle.getBundle(name);
    }
    catch (MissingResourceException e)
    {
      FxCoreLogManager.getCoreLogger(this).warning("No resource bundle " + name);
    }
    _bundle = bundle;
  }

  /**
   * Returns the bundle of the given name, loaded once.
   * @param name the bundle's base name
   * @return the bundle
   */
  public static FxResourceBundle getBundle(String name)
  {
    return _bundles.computeIfAbsent(name, FxResourceBundle::new);
  }

  /**
   * @param key the key
   * @return the value for key, or the key itself when the bundle lacks it
   */
  public String getString(String key)
  {
    if (_bundle != null && key != null && _bundle.containsKey(key))
    {
      return _bundle.getString(key);
    }
    FxCoreLogManager.getCoreLogger(this).warning("No key " + key + " in bundle " + _name);
    return key;
  }

  /**
   * Fills the value's {0}, {1}... placeholders (java.text.MessageFormat).
   * @param key the key
   * @param args the values for the placeholders
   * @return the formatted text
   */
  public String getFormattedString(String key, Object[] args)
  {
    return MessageFormat.format(getString(key), args);
  }
}
