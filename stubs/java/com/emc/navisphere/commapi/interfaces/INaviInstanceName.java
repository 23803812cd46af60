// Stand-in for the storage system: the instance name of a managed object.
package com.emc.navisphere.commapi.interfaces;

import com.emc.navisphere.commapi.services.cimomManager.ICimomCluster;

/**
 * Names a managed object within the management server cluster that serves it.
 */
public interface INaviInstanceName
{
  /**
   * @return the cluster (scope) the object belongs to
   */
  ICimomCluster getCimomCluster();
}
