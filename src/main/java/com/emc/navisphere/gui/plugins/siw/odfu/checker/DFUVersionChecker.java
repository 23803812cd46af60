package com.emc.navisphere.gui.plugins.siw.odfu.checker;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.utilities.JNfxVersionManager;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.plugins.siw.RulesEngine.RuleUtilities;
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
   * Reads the system's software revision and compares it; the reason for any other outcome than
   * PASSED is logged.
   *
   * @return PASSED when supported, FAILED when the revision is older, ERROR when it cannot be read
   */
  public CheckerResult check()
  {
    NaviScope block = ScopeUtility.getBlockScope(_scope);
    Object base = block == null ? null : block.getBaseObject();
    String rev = base instanceof INaviObject ? RuleUtilities.getFLARErev((INaviObject) base) : null;
    CheckerResultType type;
    try
    {
      type = rev == null || rev.isBlank() ? CheckerResultType.ERROR
          : JNfxVersionManager.compare(rev, MIN_SOFTWARE_REVISION) >= 0 ? CheckerResultType.PASSED
          : CheckerResultType.FAILED;
    }
    catch (NumberFormatException e)
    {
      type = CheckerResultType.ERROR;
    }
    if (type != CheckerResultType.PASSED)
    {
      FxCoreLogManager.getCoreLogger(this).info("Online disk firmware upgrade check " + type + ": software revision "
          + rev + ", needed " + MIN_SOFTWARE_REVISION);
    }
    return new CheckerResult(type);
  }
}
