// Stand-in for the host program: its named Swing worker.
package com.emc.core.services.threadservice;

import javax.swing.SwingWorker;

/**
 * A SwingWorker with a name: {@code doInBackground} runs on a worker thread, {@code done} on the
 * event thread.
 */
public abstract class FxCoreSwingWorker extends SwingWorker<Object, Object>
{
  private final String _name;

  /**
   * Creates an unnamed worker.
   */
  public FxCoreSwingWorker()
  {
    this(null);
  }

  /**
   * @param name a name for logs
   */
  public FxCoreSwingWorker(String name)
  {
    _name = name;
  }

  @Override
  public String toString()
  {
    return _name == null ? super.toString() : _name;
  }
}
