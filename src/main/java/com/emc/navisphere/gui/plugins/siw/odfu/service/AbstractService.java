package com.emc.navisphere.gui.plugins.siw.odfu.service;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The firmware upgrade service of one system: starts, stops and watches upgrades. A polling
 * thread calls {@link #poll()} every {@code siw.odfu.pollMs} milliseconds (system property,
 * default 2000) until {@link #stopPolling()}; a failed poll is told to the error listeners.
 */
public abstract class AbstractService
{
  private final IFxCoreLogger _logger = FxCoreLogManager.getCoreLogger(this);
  protected final List<DFUStatusListener> _statusListeners = new CopyOnWriteArrayList<DFUStatusListener>();
  protected final List<DFUTimeoutListener> _timeoutListeners = new CopyOnWriteArrayList<DFUTimeoutListener>();
  protected final List<DFUErrorListener> _errorListeners = new CopyOnWriteArrayList<DFUErrorListener>();
  private Thread _pollingThread;

  /**
   * Starts upgrading the disks of the files' drive models that qualify.
   *
   * @param files the firmware files
   * @param deleteAfterUpgrade whether the files are deleted from the system when the upgrade ends
   * @param filesToDelete firmware files deleted from the system before the start
   * @param concurrentCount the most disks upgrading at once
   * @param stopOnFailure whether a failed disk stops the upgrade
   * @param trialRun whether a trial checks first that the upgrade can run
   * @throws ODFUException START_ODFU_FAILED when the system refuses
   */
  public abstract void startDFU(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade, List<FirmwareFileInfo> filesToDelete,
                                int concurrentCount, boolean stopOnFailure, boolean trialRun) throws ODFUException;

  /**
   * Starts upgrading all the disks of the files' drive models at once.
   *
   * @param files the firmware files
   * @param deleteAfterUpgrade whether the files are deleted from the system when the upgrade ends
   * @param filesToDelete firmware files deleted from the system before the start
   * @param stopOnFailure whether a failed disk stops the upgrade
   * @param trialRun whether a trial checks first that the upgrade can run
   * @param includeNonQualified whether disks that do not qualify are upgraded offline too
   * @throws ODFUException START_ODFU_FAILED when the system refuses
   */
  public abstract void startHighParallelDFU(List<FirmwareFileInfo> files, boolean deleteAfterUpgrade,
                                            List<FirmwareFileInfo> filesToDelete, boolean stopOnFailure,
                                            boolean trialRun, boolean includeNonQualified) throws ODFUException;

  /**
   * Asks the running upgrade to stop.
   *
   * @throws ODFUException CANCEL_ODFU_FAILED when the system refuses
   */
  public abstract void cancelDFU() throws ODFUException;

  /**
   * @return the disks of the upgrade as last polled; empty before the first poll
   */
  public abstract DFUDisks getDFUDisks();

  /**
   * @return the most disks the system upgrades at once
   * @throws ODFUException GET_MAX_CONCURRENT_NUMBER_FAILED when the system cannot tell
   */
  public abstract long getMaxConcurrentUpgradingNum() throws ODFUException;

  /**
   * Deletes from the system the firmware files no running upgrade uses.
   *
   * @throws ODFUException DELETE_FIRMWARE_FAILED
   */
  public abstract void cleanExpiredFirmwareFiles() throws ODFUException;

  /**
   * @param files firmware files to delete from the system
   * @throws ODFUException DELETE_FIRMWARE_FAILED, naming the first file that could not be deleted
   */
  public abstract void deleteFirmwareFile(List<FirmwareFileInfo> files) throws ODFUException;

  /**
   * @return the firmware files stored on the system
   * @throws ODFUException DRY_RUN_FAILED when the system cannot list them
   */
  public abstract List<FirmwareFileInfo> getFirmwareFilesOnSystem() throws ODFUException;

  /**
   * Finds, for each file, the disks of its drive model that it would upgrade and those that do
   * not qualify now. Files that match no disk are left out.
   *
   * @param files the firmware files
   * @return one result per file that matches disks, in the files' order
   * @throws ODFUException DRY_RUN_FAILED or GET_ALL_DISK_DEVICES_FAILED
   */
  public abstract List<FirmwareDryRunResult> dryRun(List<FirmwareFileInfo> files) throws ODFUException;

  /**
   * Reads the upgrade's state from the system and tells the listeners.
   *
   * @throws ODFUException when the state cannot be read
   */
  protected abstract void poll() throws ODFUException;

  /**
   * Polls once at once, then keeps polling on a thread until stopPolling. A second call while
   * polling does nothing.
   *
   * @throws ODFUException when the first poll fails
   */
  public void startPolling() throws ODFUException
  {
    synchronized (this)
    {
      if (_pollingThread != null)
      {
        return;
      }
    }
    poll();
    final long period = Long.getLong("siw.odfu.pollMs", 2000);
    Thread thread = new Thread("ODFU polling")
    {
      public void run()
      {
        while (!isInterrupted())
        {
          try
          {
            Thread.sleep(period);
            poll();
          }
          catch (InterruptedException e)
          {
            return;
          }
          catch (ODFUException e)
          {
            _logger.exception(e);
            for (DFUErrorListener l : _errorListeners)
            {
              l.onErrorOccured(e);
            }
          }
        }
      }
    };
    thread.setDaemon(true);
    synchronized (this)
    {
      if (_pollingThread == null)
      {
        _pollingThread = thread;
        thread.start();
      }
    }
  }

  /**
   * Stops the polling thread, if any.
   */
  public synchronized void stopPolling()
  {
    if (_pollingThread != null)
    {
      _pollingThread.interrupt();
      _pollingThread = null;
    }
  }

  /**
   * Stops polling and drops every listener.
   */
  public void cleanUp()
  {
    stopPolling();
    _statusListeners.clear();
    _timeoutListeners.clear();
    _errorListeners.clear();
  }

  /** @param l told of disk, overall and progress changes */
  public void addStatusListener(DFUStatusListener l)
  {
    _statusListeners.add(l);
  }

  /** @param l a listener added before */
  public void removeStatusListener(DFUStatusListener l)
  {
    _statusListeners.remove(l);
  }

  /** @param l told of timeouts */
  public void addTimeoutListener(DFUTimeoutListener l)
  {
    _timeoutListeners.add(l);
  }

  /** @param l a listener added before */
  public void removeTimeoutListener(DFUTimeoutListener l)
  {
    _timeoutListeners.remove(l);
  }

  /** @param l told of failed polls */
  public void addErrorListener(DFUErrorListener l)
  {
    _errorListeners.add(l);
  }

  /** @param l a listener added before */
  public void removeErrorListener(DFUErrorListener l)
  {
    _errorListeners.remove(l);
  }
}
