package com.emc.navisphere.gui.plugins.siw.odfu.service;

import com.emc.services.scopeservice.IFxScope;

/**
 * Hands out upgrade services for a system: each caller (the wizard, the status dialog) gets its
 * own, so closing one stops only its own polling and listeners.
 */
public final class ODFUServiceFactory
{
  private ODFUServiceFactory()
  {
  }

  /**
   * @param scope the system's scope
   * @return a new service for the system
   * @throws IllegalArgumentException for a null scope
   */
  public static AbstractService getService(IFxScope scope)
  {
    if (scope == null)
    {
      throw new IllegalArgumentException("no scope");
    }
    return new ODFUService(scope);
  }
}
