package com.emc.navisphere.gui.plugins.siw.common;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.services.cimomManager.ICimomCluster;
import com.emc.navisphere.commapi.util.NaviScope;

/**
 * Helpers shared by the service wizards.
 */
public final class SIWUtility
{
  private SIWUtility()
  {
  }

  /**
   * @return whether the host's management session is connected to the storage system
   */
  public static boolean isConnected()
  {
    return CIMAPI.isConnected();
  }

  /**
   * The software revision of a unified (block and file) system, read afresh from its subsystem.
   *
   * @param cluster the system's cluster
   * @return the unified revision, or null when the cluster is no scope or the system has none
   */
  public static String getUnifiedRevision(ICimomCluster cluster)
  {
    if (!(cluster instanceof NaviScope) || !(((NaviScope) cluster).getBaseObject() instanceof INaviObject))
    {
      return null;
    }
    INaviObject subsystem = (INaviObject) ((NaviScope) cluster).getBaseObject();
    subsystem.refreshProperties(new String[] {"UnifiedRevision"});
    INaviProperty revision = subsystem.getPropertyByName("UnifiedRevision");
    return revision == null ? null : revision.getValue().getAsString();
  }
}
