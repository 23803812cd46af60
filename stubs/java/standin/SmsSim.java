// Stand-in for the storage system: its software operation (keys sms.* of the system file).
package standin;

import java.util.List;

/**
 * The system's software operation, described by the system file: {@code sms.package} (the
 * package names; absent: no operation), {@code sms.targetRevision}, {@code sms.revealAfter} (the
 * system lists only that many first steps until they are done), {@code sms.pace} (simulated seconds
 * per real second, default 1) and the plan {@code sms.plan.<id>.Name / .Seconds / .Fails}
 * ({@code Fails=true} fails the step halfway, {@code Fails=<sp id>} also faults that SP), and
 * {@code sms.validationWarning}, a warning of the system's pre-checks.
 * The operation starts when first read ({@code sms.startedAt}, epoch milliseconds, when not given)
 * and advances with time. {@link #advance} writes what the system reports now: the operation
 * {@code sms.op.1.PackageName / .Status / .ValidationWarning} and the listed steps
 * {@code sms.step.<id>.Name / .EstimatedSeconds / .State / .PercentComplete}. When the operation
 * completes, {@code subsystem.Revision} becomes the target revision.
 */
public final class SmsSim
{
  private SmsSim()
  {
  }

  /**
   * Brings the operation's reported state up to now.
   * @param system the system
   */
  public static void advance(StorageSystem system)
  {
    synchronized (system)
    {
      String pkg = system.get("sms.package");
      if (pkg == null || pkg.isBlank())
      {
        return;
      }
      long now = System.currentTimeMillis();
      if (system.get("sms.startedAt") == null)
      {
        system.set("sms.startedAt", Long.toString(now));
      }
      double elapsed = (now - Long.parseLong(system.get("sms.startedAt"))) / 1000.0
          * Double.parseDouble(system.get("sms.pace", "1"));
      List<String> plan = system.ids("sms.plan");
      int reveal = system.getInt("sms.revealAfter", 0);
      int listed = plan.size();
      String status = "Completed";
      double start = 0;
      for (int i = 0; i < plan.size(); i++)
      {
        String p = "sms.plan." + plan.get(i) + ".";
        int seconds = Math.max(1, system.getInt(p + "Seconds", 1));
        String fails = system.get(p + "Fails", "false");
        double pct = Math.max(0, Math.min(100, (elapsed - start) * 100 / seconds));
        int state = pct >= 100 ? 2 : pct > 0 ? 1 : 0;
        if (!"false".equalsIgnoreCase(fails) && pct >= 50 && status.equals("Completed"))
        {
          pct = 50;
          state = 3;
          status = "Failed";
          if (!"true".equalsIgnoreCase(fails))
          {
            system.set("sp." + fails + ".IsFaulted", "true");
          }
        }
        if (!status.equals("Completed") && state != 3)
        {
          pct = 0;
          state = 0;
        }
        else if (state != 2)
        {
          status = state == 3 ? status : "In Progress";
        }
        if (i < reveal && state != 2)
        {
          listed = reveal;
        }
        String s = "sms.step." + plan.get(i) + ".";
        system.set(s + "Name", system.get(p + "Name"));
        system.set(s + "EstimatedSeconds", Integer.toString(seconds));
        system.set(s + "State", Integer.toString(state));
        system.set(s + "PercentComplete", Integer.toString((int) pct));
        start += seconds;
      }
      for (int i = listed; i < plan.size(); i++)
      {
        for (String prop : new String[] {"Name", "EstimatedSeconds", "State", "PercentComplete"})
        {
          system.set("sms.step." + plan.get(i) + "." + prop, null);
        }
      }
      system.set("sms.op.1.PackageName", pkg);
      system.set("sms.op.1.ValidationWarning", system.get("sms.validationWarning"));
      if (status.equals("Completed") && !"Completed".equals(system.get("sms.op.1.Status")))
      {
        system.set("subsystem.Revision", system.get("sms.targetRevision", system.get("subsystem.Revision")));
      }
      system.set("sms.op.1.Status", status);
    }
  }
}
