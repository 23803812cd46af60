// Stand-in for the host program: its resource manager (strings and icons of a named bundle, object states).
package com.emc.navisphere.gui.common.utilities;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;

import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Reads the strings of a {@code .properties} bundle on the classpath, named as given (e.g.
 * "ODFUWizard" reads {@code /ODFUWizard.properties}). A missing key gives the key itself, logged.
 */
public class JNfxResourceManager
{
  private static final JNfxResourceManager INSTANCE = new JNfxResourceManager(null);

  private final ResourceBundle _bundle;
  private final String _name;

  /**
   * @param bundleName the bundle's base name on the classpath; null for none
   * @throws MissingResourceException when the bundle does not exist
   */
  public JNfxResourceManager(String bundleName)
  {
    _name = bundleName;
    _bundle = bundleName == null ? null : ResourceBundle.getBundle(bundleName);
  }

  /**
   * The host's shared manager (no bundle of its own; used for object states).
   * @return the instance
   */
  public static JNfxResourceManager getInstance()
  {
    return INSTANCE;
  }

  /**
   * @param key the key
   * @return the string, or the key when absent
   */
  public String getString(String key)
  {
    if (_bundle != null && _bundle.containsKey(key))
    {
      return _bundle.getString(key);
    }
    FxCoreLogManager.getCoreLogger(this).warning("Missing resource " + key + " in bundle " + _name);
    return key;
  }

  /**
   * The string formatted with MessageFormat.
   * @param key the key
   * @param args the arguments
   * @return the formatted string
   */
  public String getFormattedString(String key, Object[] args)
  {
    return MessageFormat.format(getString(key), args);
  }

  /**
   * The icon named by a key. The host's images are not shipped: every icon is a blank 16x16
   * placeholder whose description is the key's value.
   * @param key the key
   * @return the icon
   */
  public ImageIcon getIcon(String key)
  {
    String description = _bundle != null && _bundle.containsKey(key) ? _bundle.getString(key) : key;
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), description);
  }

  /**
   * The state of a managed object, read from the system (property "ObjectState"; 0 when the object
   * has none). States 0x04 and 0x0C make the service actions unavailable.
   * @param object the object
   * @return the state code
   */
  public int getState(INaviObject object)
  {
    object.refreshProperties(new String[] {"ObjectState"});
    INaviProperty state = object.getPropertyByName("ObjectState");
    return state == null ? 0 : state.getValue().getAsInt();
  }
}
