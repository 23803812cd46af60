// Stand-in for the host program: the mode service implementation.
package com.emc.services.modeservice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the host's modes. "ENG_MODE" starts on when system property {@code siw.engmode} is true.
 */
public final class FxModeService implements IFxModeService
{
  private final Map<String, FxMode> _modes = new ConcurrentHashMap<>();

  /**
   * Creates the service.
   */
  public FxModeService()
  {
    getMode("ENG_MODE").setModeActive(Boolean.getBoolean("siw.engmode"));
  }

  @Override
  public FxMode getMode(String name)
  {
    return _modes.computeIfAbsent(name, n -> new FxMode());
  }
}
