package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;

import java.io.PrintWriter;
import java.util.Arrays;

/**
 * What the status views show of one software operation. NDUCalls fills the raw fields from the
 * system and derives the rest with {@link #refresh()}; readers and writers lock this object.
 */
public class DataStore
{
  /** Step state: finished (0 is pending, 1 running). */
  public static final int STEP_DONE = 2;
  /** Step state: failed. */
  public static final int STEP_FAILED = 3;

  /** The operation's step objects (EV_NDUStep) as the system lists them. */
  public INaviObject[] naviSteps;
  /** The software packages the operation installs. */
  public String[] sWUsedValues = new String[0];
  /** The number of finished steps. */
  public int stepsCompleted;
  /** Whether the operation ended, well or not. */
  public boolean bInstallCompleted;
  /** Whether the operation failed. */
  public boolean bErrorDuringOperation;
  /** Whether the system stopped answering for longer than polling allows. */
  public boolean pollingTimeout;
  /** Time left in the running step, {@code H:MM:SS} or the "unknown" text. */
  public String tLStep = "";
  /** Time left in the operation, {@code H:MM:SS} or the "unknown" text. */
  public String tLOperation = "";
  /** The operation's result as the system words it, e.g. "In Progress". */
  public String result = "";
  /** The subsystem the operation runs on. */
  public final INaviObject subSystem;

  /** Whether the operation's validation warning was shown; a restarted monitor keeps the store. */
  boolean warningShown;

  private final JNfxResourceManager _rsc;
  private final boolean _inDialog;
  private final PrintWriter _pw;
  private Step[] _nduSteps;
  private int _operationPercent;

  /**
   * One step of the operation.
   */
  public static final class Step
  {
    /** The step's name. */
    public final String name;
    /** The step's state: 0 pending, 1 running, STEP_DONE or STEP_FAILED. */
    public final int state;
    /** Percentage of the step done. */
    public final int percent;
    /** The step's estimated length in seconds. */
    public final long seconds;

    Step(String name, int state, int percent, long seconds)
    {
      this.name = name;
      this.state = state;
      this.percent = Math.max(0, Math.min(100, percent));
      this.seconds = Math.max(0, seconds);
    }

    long secondsLeft()
    {
      return state == STEP_DONE ? 0 : seconds * (100 - percent) / 100;
    }
  }

  /**
   * @param rsc the SMSRsc bundle
   * @param pw the log
   * @param subSystem the subsystem
   * @param bInDialog whether the status dialog shows the operation (else the installation wizard
   *        that starts it)
   */
  public DataStore(JNfxResourceManager rsc, PrintWriter pw, INaviObject subSystem, boolean bInDialog)
  {
    _rsc = rsc;
    _pw = pw;
    this.subSystem = subSystem;
    _inDialog = bInDialog;
  }

  /**
   * Builds the steps from the step objects the first read brought back.
   * @throws Exception when a step object cannot be read
   */
  public synchronized void initAfterNDUCall() throws Exception
  {
    SMS.log(_pw, "initAfterNDUCall, steps=" + (naviSteps == null ? 0 : naviSteps.length), "DataStore.initAfterNDUCall");
    refresh();
  }

  /**
   * Derives the steps, the count of finished steps, the percentage and the times left from the
   * step objects.
   * @throws IllegalStateException when a step object lacks its name
   */
  public synchronized void refresh()
  {
    INaviObject[] raw = naviSteps == null ? new INaviObject[0] : naviSteps;
    Step[] steps = new Step[raw.length];
    int done = 0;
    long total = 0;
    long left = 0;
    long stepLeft = -1;
    boolean failed = false;
    for (int i = 0; i < raw.length; i++)
    {
      String name = text(raw[i], "Name");
      if (name == null)
      {
        throw new IllegalStateException("step " + i + " has no name");
      }
      steps[i] = new Step(name, number(raw[i], "State"), number(raw[i], "PercentComplete"),
          number(raw[i], "EstimatedSeconds"));
      total += steps[i].seconds;
      left += steps[i].secondsLeft();
      done += steps[i].state == STEP_DONE ? 1 : 0;
      failed |= steps[i].state == STEP_FAILED;
      if (stepLeft < 0 && steps[i].state != STEP_DONE)
      {
        stepLeft = steps[i].secondsLeft();
      }
    }
    _nduSteps = steps;
    stepsCompleted = done;
    bErrorDuringOperation |= failed;
    _operationPercent = total == 0 ? (steps.length == 0 ? 0 : 100 * done / steps.length)
        : (int) (100 * (total - left) / total);
    String unknown = _rsc.getString("SMS_TIME_UNKNOWN");
    boolean noEstimate = bErrorDuringOperation || pollingTimeout;
    tLOperation = noEstimate ? unknown : SMSUtility.formatTime(left);
    tLStep = noEstimate ? unknown : SMSUtility.formatTime(Math.max(0, stepLeft));
  }

  /**
   * @return the steps, or null before the first read
   */
  public synchronized Step[] getNduSteps()
  {
    return _nduSteps;
  }

  /**
   * @return the names of all steps in order
   */
  public synchronized String[] getNamesOfAllSteps()
  {
    if (_nduSteps == null)
    {
      return new String[0];
    }
    return Arrays.stream(_nduSteps).map(s -> s.name).toArray(String[]::new);
  }

  /**
   * @return the number of steps
   */
  public synchronized int getNumberOfSteps()
  {
    return _nduSteps == null ? 0 : _nduSteps.length;
  }

  /**
   * @return the index of the running or failed step; the number of steps when all are done
   */
  public synchronized int getCurrentStep()
  {
    for (int i = 0; _nduSteps != null && i < _nduSteps.length; i++)
    {
      if (_nduSteps[i].state != STEP_DONE)
      {
        return i;
      }
    }
    return getNumberOfSteps();
  }

  /**
   * @return the percentage of the operation done, weighted by the steps' lengths
   */
  public synchronized int getOperationPercent()
  {
    return _operationPercent;
  }

  static String text(INaviObject o, String name)
  {
    INaviProperty p = o.getPropertyByName(name);
    return p == null || p.getValue() == null ? null : p.getValue().getAsString();
  }

  private static int number(INaviObject o, String name)
  {
    String v = text(o, name);
    return v == null || v.isBlank() ? 0 : Integer.parseInt(v.trim());
  }

  @Override
  public synchronized String toString()
  {
    return "DataStore[" + (_inDialog ? "dialog" : "wizard") + ", steps=" + getNumberOfSteps() + ", completed=" + stepsCompleted + ", ended="
        + bInstallCompleted + ", error=" + bErrorDuringOperation + ", timeout=" + pollingTimeout
        + ", result=" + result + ", left=" + tLOperation + "]";
  }
}
