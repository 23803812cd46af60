package com.emc.navisphere.gui.plugins.siw.odfu.service;

/**
 * Told by the service's polling thread when a status call to the system fails.
 */
public interface DFUErrorListener
{
  /**
   * @param e the failure, its code naming the failed call
   */
  void onErrorOccured(ODFUException e);
}
