// Stand-in for the host program: a scope (the set of systems a window or action works on).
package com.emc.services.scopeservice;

/**
 * A scope of the host program.
 */
public interface IFxScope
{
  /**
   * @return an id unique among the host's scopes
   */
  String getScopeUniqueID();

  /**
   * @return the scope's display name
   */
  String getScopeName();
}
