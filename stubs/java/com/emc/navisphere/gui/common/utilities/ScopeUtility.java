// Stand-in for the host program: scope helpers.
package com.emc.navisphere.gui.common.utilities;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.services.scopeservice.IFxScope;

/**
 * Scope helpers.
 */
public final class ScopeUtility
{
  private ScopeUtility()
  {
  }

  /**
   * The block-storage scope of a scope.
   * @param scope a scope, may be null
   * @return the scope itself when it is a block scope, else null
   */
  public static NaviScope getBlockScope(IFxScope scope)
  {
    return scope instanceof NaviScope ? (NaviScope) scope : null;
  }
}
