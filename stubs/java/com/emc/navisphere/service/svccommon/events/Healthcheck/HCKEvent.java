// Stand-in for the host program: the common part of its health-check events.
package com.emc.navisphere.service.svccommon.events.Healthcheck;

import com.emc.navisphere.commapi.interfaces.INaviValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.SystemValue;

/**
 * A health-check report: named result parameters and the objects the check looked at.
 */
abstract class HCKEvent
{
  private final Map<String, Object> _results;
  private final List<Object> _relatedObjects;

  HCKEvent(Map<String, ?> results, List<?> relatedObjects)
  {
    _results = new LinkedHashMap<String, Object>(results);
    _relatedObjects = relatedObjects == null ? null : Collections.unmodifiableList(new ArrayList<Object>(relatedObjects));
  }

  /**
   * @param name the parameter's name
   * @return its value (which may hold null), or null when the check did not report it
   */
  public INaviValue getResultParameter(String name)
  {
    return _results.containsKey(name) ? new SystemValue(_results.get(name)) : null;
  }

  /**
   * @return the objects the check looked at, or null
   */
  public List getRelatedObjects()
  {
    return _relatedObjects;
  }
}
