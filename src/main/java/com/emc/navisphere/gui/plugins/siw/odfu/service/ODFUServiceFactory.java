package com.emc.navisphere.gui.plugins.siw.odfu.service;

import com.emc.services.scopeservice.IFxScope;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one upgrade service per system, keyed by the scope's unique ID.
 */
public final class ODFUServiceFactory
{
  private static final Map<String, AbstractService> SERVICES = new HashMap<String, AbstractService>();

  private ODFUServiceFactory()
  {
  }

  /**
   * @param scope the system's scope
   * @return the system's service, made on the first call
   * @throws IllegalArgumentException for a null scope
   */
  public static synchronized AbstractService getService(IFxScope scope)
  {
    if (scope == null)
    {
      throw new IllegalArgumentException("no scope");
    }
    return SERVICES.computeIfAbsent(scope.getScopeUniqueID(), id -> new ODFUService(scope));
  }
}
