// Stand-in for the host program: its resource manager (strings and icons of a named bundle, object states).
package com.emc.navisphere.gui.common.utilities;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.utilities.i18n.FxResourceBundle;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The strings of a named {@code .properties} bundle on the classpath (e.g. "ODFUWizard" reads
 * {@code /ODFUWizard.properties}), read through FxResourceBundle: a missing key gives the key itself, logged.
 */
public class JNfxResourceManager
{
  private static final JNfxResourceManager INSTANCE = new JNfxResourceManager("JNfxHost");

  private final FxResourceBundle _bundle;

  /** @param bundleName the bundle's base name on the classpath */
  public JNfxResourceManager(String bundleName)
  {
    _bundle = FxResourceBundle.getBundle(bundleName);
  }

  /** @return the host's shared manager (its own bundle; used for object states) */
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
    return _bundle.getString(key);
  }

  /**
   * The string formatted with MessageFormat.
   * @param key the key
   * @param args the arguments
   * @return the formatted string
   */
  public String getFormattedString(String key, Object[] args)
  {
    return _bundle.getFormattedString(key, args);
  }

  /**
   * The icon named by a key. The host's images are not shipped: every icon is a blank 16x16
   * placeholder whose description is the key's value.
   * @param key the key
   * @return the icon
   */
  public ImageIcon getIcon(String key)
  {
    return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), getString(key));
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
