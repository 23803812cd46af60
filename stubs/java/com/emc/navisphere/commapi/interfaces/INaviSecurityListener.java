// Stand-in for the storage system: listener to sign-in and role changes of the management session.
package com.emc.navisphere.commapi.interfaces;

/**
 * Told when the session's sign-in state or role changes.
 */
public interface INaviSecurityListener
{
  /**
   * @param valid whether the session is signed in
   * @param credentialLevel the user type
   */
  void loginChanged(boolean valid, int credentialLevel);

  /**
   * @param role the new role
   */
  void roleChanged(INaviRole role);
}
