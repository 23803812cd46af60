// Stand-in for the storage system: helpers of the management API and its session.
package com.emc.navisphere.commapi.cimapi;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.commapi.interfaces.INaviValue;

import standin.StorageSystem;

/**
 * Management API helpers.
 */
public final class CIMAPI
{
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
   * Registers a listener to the session's sign-in and role changes. The stand-in session stays
   * signed in while the program runs, so listeners are never called.
   * @param listener the listener
   */
  public static void addSecurityListener(INaviSecurityListener listener)
  {
  }
}
