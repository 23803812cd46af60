// Stand-in for the storage system: the management server cluster that serves a system.
package com.emc.navisphere.commapi.services.cimomManager;

/**
 * A management server cluster; the scopes of {@code NaviScope} are such clusters.
 */
public interface ICimomCluster
{
}
