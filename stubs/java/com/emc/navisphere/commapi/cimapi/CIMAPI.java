// Stand-in for the storage system: helpers of the management API and its session's security events.
package com.emc.navisphere.commapi.cimapi;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.commapi.interfaces.INaviValue;

import java.util.List;
import standin.StorageSystem;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Management API helpers.
 */
public final class CIMAPI
{
  private static final List<INaviSecurityListener> _securityListeners = new CopyOnWriteArrayList<>();

  private CIMAPI()
  {
  }

  /**
   * The objects held by association results.
   * @param values the values, may be null
   * @return the objects (values not holding an object are skipped); null for null
   */
  public static INaviObject[] NaviValuesToNaviObjects(INaviValue[] values)
  {
    if (values == null)
    {
      return null;
    }
    return java.util.Arrays.stream(values).map(INaviValue::getAsJavaObject).filter(INaviObject.class::isInstance)
        .toArray(INaviObject[]::new);
  }

  /**
   * Whether the management session is connected to the current storage system: the system
   * answers unless its file says {@code subsystem.IsConnected=false}.
   * @return whether connected
   */
  public static boolean isConnected()
  {
    return !"false".equalsIgnoreCase(StorageSystem.current().get("subsystem.IsConnected", "true").trim());
  }

  /**
   * Registers a listener to the session's sign-in and role changes.
   * @param listener the listener
   */
  public static void addSecurityListener(INaviSecurityListener listener)
  {
    _securityListeners.add(listener);
  }

  /**
   * Tells the listeners that the session's sign-in state changed (e.g. the session ended).
   * @param valid whether signed in
   * @param credentialLevel the user type
   */
  public static void fireLoginChanged(boolean valid, int credentialLevel)
  {
    for (INaviSecurityListener l : _securityListeners)
    {
      l.loginChanged(valid, credentialLevel);
    }
  }
}
