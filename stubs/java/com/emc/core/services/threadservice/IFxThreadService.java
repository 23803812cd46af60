// Stand-in for the host program: its thread service.
package com.emc.core.services.threadservice;

/**
 * Runs work for the plug-ins.
 */
public interface IFxThreadService
{
  /**
   * Runs a task on a background thread, never on the event thread.
   * @param task the task
   */
  void runOutSideEDT(Runnable task);
}
