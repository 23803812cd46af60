// Stand-in for the host program: the block scope of a unified system, a child of its merged scope.
package com.emc.navisphere.clariionservices.domainMgmt;

import com.emc.navisphere.commapi.util.NaviScope;

/**
 * The block part of a unified (block and file) system. Its MergedSWRevision property is filled
 * from the subsystem's UnifiedRevision when first read.
 */
public class NaviMergedChildScope extends NaviScope
{
  @Override
  public Object getPropertyValue(String name)
  {
    Object v = super.getPropertyValue(name);
    if (v == null && "MergedSWRevision".equals(name))
    {
      v = property("UnifiedRevision");
    }
    return v;
  }
}
