// Stand-in for the host program: the thread service implementation.
package com.emc.core.services.threadservice;

import com.emc.core.logging.FxCoreLogManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks on a pool of daemon threads, logging what they throw.
 */
public final class FxThreadService implements IFxThreadService
{
  private final ExecutorService _pool = Executors.newCachedThreadPool(r ->
  {
    Thread t = new Thread(r, "FxThreadService");
    t.setDaemon(true);
    return t;
  });

  @Override
  public void runOutSideEDT(Runnable task)
  {
    _pool.execute(() ->
    {
      try
      {
        task.run();
      }
      catch (RuntimeException e)
      {
        FxCoreLogManager.getCoreLogger(this).exception(e);
      }
    });
  }
}
