package com.emc.navisphere.gui.plugins.siw.common;

/**
 * Constants shared by the service wizards.
 */
public interface ISiwConstants
{
  /** Short text shown where a value is not available. */
  String NOT_AVAILABLE_SHORT = "N/A";
}
