// Stand-in for the storage system: the role of the signed-in user.
package com.emc.navisphere.commapi.interfaces;

/**
 * A user role on the storage system.
 */
public interface INaviRole
{
}
