package com.emc.navisphere.gui.plugins.siw.odfu.checker;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.gui.common.utilities.JNfxVersionManager;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.plugins.siw.common.checker.CheckerResult;
import com.emc.navisphere.gui.plugins.siw.common.checker.CheckerResult.CheckerResultType;
import com.emc.services.scopeservice.IFxScope;

/**
 * Checks that the storage system's software supports online disk firmware upgrade: its block
 * software revision (subsystem property Revision) must be at least {@link #MIN_SOFTWARE_REVISION}.
 */
public class DFUVersionChecker
{
  /** The first block software revision with online disk firmware upgrade. */
  public static final String MIN_SOFTWARE_REVISION = "05.32.000.5.000";

  private final IFxScope _scope;

  /**
   * @param scope the scope whose system is checked
   */
  public DFUVersionChecker(IFxScope scope)
  {
    _scope = scope;
  }

  /**
   * Reads the system's software revision and compares it.
   *
   * @return PASSED when supported, FAILED when the revision is older, ERROR when it cannot be read
   *         (the message gives the revision or the cause, for the log)
   */
  public CheckerResult check()
  {
    Object base = ScopeUtility.getBlockScope(_scope) == null ? null : ScopeUtility.getBlockScope(_scope).getBaseObject();
    if (!(base instanceof INaviObject))
    {
      return new CheckerResult(CheckerResultType.ERROR, "no block storage system in scope");
    }
    INaviObject subsystem = (INaviObject) base;
    subsystem.refreshProperties(new String[] {"Revision"});
    INaviProperty revision = subsystem.getPropertyByName("Revision");
    try
    {
      String rev = revision == null ? null : revision.getValue().getAsString();
      if (rev == null || rev.isBlank())
      {
        return new CheckerResult(CheckerResultType.ERROR, "software revision unknown");
      }
      return JNfxVersionManager.compare(rev, MIN_SOFTWARE_REVISION) >= 0
          ? new CheckerResult(CheckerResultType.PASSED, rev)
          : new CheckerResult(CheckerResultType.FAILED, rev + " < " + MIN_SOFTWARE_REVISION);
    }
    catch (NumberFormatException e)
    {
      return new CheckerResult(CheckerResultType.ERROR, "software revision unreadable: " + e.getMessage());
    }
  }
}
