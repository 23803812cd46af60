package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Reads the subsystem's software operation (EV_NDUOperation and its EV_NDUStep objects) into a
 * DataStore: once in {@link #init()}, which then notifies the store, and after that every poll
 * interval until the operation ends, fails or the system stops answering.
 */
public class NDUCalls
{
  /** Result text of an operation still running. */
  static final String IN_PROGRESS = "In Progress";
  /** Result text of a failed operation. */
  static final String FAILED = "Failed";

  /** How long the system may not answer before polling gives up, online. */
  private static final long TIMEOUT_ONLINE_MS = 10 * 60 * 1000L;
  /** Same for an offline install, where both SPs restart at once. */
  private static final long TIMEOUT_OFFLINE_MS = 45 * 60 * 1000L;

  private final INaviObject _subSystem;
  private final DataStore _dS;
  private final JNfxResourceManager _rsc;
  private final boolean _ignoreWarningDlg;
  private PrintWriter _pw = new PrintWriter(System.err, true);
  private long _timeoutMs = TIMEOUT_ONLINE_MS;
  private Timer _timer;
  private boolean _cancelled;
  private long _lastAnswer;

  /**
   * @param subSystem the subsystem
   * @param dS the store to fill
   * @param rsc the SMSRsc bundle
   * @param ignoreWarningDlg never show the validation warning dialog
   */
  public NDUCalls(INaviObject subSystem, DataStore dS, JNfxResourceManager rsc, boolean ignoreWarningDlg)
  {
    _subSystem = subSystem;
    _dS = dS;
    _rsc = rsc;
    _ignoreWarningDlg = ignoreWarningDlg;
  }

  /**
   * @param pw the log
   */
  public void setPrintWriter(PrintWriter pw)
  {
    _pw = pw;
  }

  /**
   * @param offline whether the operation is an offline install (polling waits longer)
   */
  public void setOfflineInstall(boolean offline)
  {
    _timeoutMs = offline ? TIMEOUT_OFFLINE_MS : TIMEOUT_ONLINE_MS;
  }

  /**
   * Reads the operation, shows its validation warning (once per store), notifies the store and
   * starts polling every second (system property siw.sms.pollMillis).
   * With no operation, the store is left with no steps and nothing polls.
   */
  public void init()
  {
    INaviObject op = read();
    String warning = op == null ? null : DataStore.text(op, "ValidationWarning");
    boolean running;
    synchronized (_dS)
    {
      if (warning != null && !warning.isBlank() && !_ignoreWarningDlg && !_dS.warningShown)
      {
        _dS.warningShown = true;
        SwingUtilities.invokeLater(() -> JNfxMessageBox.showMessage(warning,
            _rsc.getString("SMS_VALIDATION_WARNING_TITLE")));
      }
      running = op != null && !_dS.bInstallCompleted && !_dS.bErrorDuringOperation;
      _dS.notify();
    }
    synchronized (this)
    {
      if (running && !_cancelled)
      {
        long poll = Long.getLong("siw.sms.pollMillis", 1000L);
        _timer = new Timer("SMS poll", true);
        _timer.schedule(new TimerTask()
        {
          @Override
          public void run()
          {
            poll();
          }
        }, poll, poll);
      }
    }
  }

  /**
   * Stops polling, also when init has not started it yet; may be called more than once.
   */
  public synchronized void timerCancel()
  {
    _cancelled = true;
    if (_timer != null)
    {
      _timer.cancel();
    }
  }

  /**
   * One poll: reads the operation; stops when it ended or failed. Failed reads are tolerated up
   * to the polling timeout, which then stops polling with pollingTimeout set.
   */
  void poll()
  {
    try
    {
      read();
      synchronized (_dS)
      {
        _dS.refresh();
        if (_dS.bInstallCompleted || _dS.bErrorDuringOperation)
        {
          SMS.log(_pw, "operation ended: " + _dS, "NDUCalls.poll");
          timerCancel();
        }
      }
    }
    catch (RuntimeException e)
    {
      SMS.log(_pw, "poll failed", e);
      if (System.currentTimeMillis() - _lastAnswer > _timeoutMs)
      {
        synchronized (_dS)
        {
          _dS.pollingTimeout = true;
          _dS.refresh();
        }
        timerCancel();
      }
    }
  }

  /**
   * Reads the operation and its steps into the store.
   * @return the operation, or null when the subsystem has none
   */
  private INaviObject read()
  {
    INaviObject[] ops = CIMAPI.NaviValuesToNaviObjects(
        _subSystem.associators("EV_HasNDUOperation", "EV_NDUOperation", null));
    INaviObject[] steps = ops == null || ops.length == 0 ? new INaviObject[0]
        : CIMAPI.NaviValuesToNaviObjects(_subSystem.associators("EV_HasNDUStep", "EV_NDUStep", null));
    _lastAnswer = System.currentTimeMillis();
    synchronized (_dS)
    {
      _dS.naviSteps = steps;
      if (ops == null || ops.length == 0)
      {
        return null;
      }
      String packages = DataStore.text(ops[0], "PackageName");
      _dS.sWUsedValues = packages == null ? new String[0]
          : Arrays.stream(packages.split(",")).map(String::trim).toArray(String[]::new);
      String status = DataStore.text(ops[0], "Status");
      _dS.result = status == null ? "" : status;
      _dS.bErrorDuringOperation |= FAILED.equalsIgnoreCase(_dS.result.trim());
      _dS.bInstallCompleted = !_dS.bErrorDuringOperation && !_dS.result.isBlank()
          && !IN_PROGRESS.equalsIgnoreCase(_dS.result.trim());
      return ops[0];
    }
  }

}
