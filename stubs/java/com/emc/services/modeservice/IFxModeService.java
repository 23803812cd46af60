// Stand-in for the host program: its mode service (e.g. engineering mode).
package com.emc.services.modeservice;

/**
 * Named modes of the host, such as "ENG_MODE" (engineering mode).
 */
public interface IFxModeService
{
  /**
   * A mode by name; created inactive on first use.
   * @param name the mode name
   * @return the mode
   */
  FxMode getMode(String name);
}
