// Stand-in for the host program: a health check's final report.
package com.emc.navisphere.service.svccommon.events.Healthcheck;

import java.util.List;
import java.util.Map;

/**
 * What a finished health check found.
 */
public class HCKCompletionEvent extends HCKEvent
{
  /**
   * @param results the result parameters; a value may be null
   * @param relatedObjects the objects looked at, or null
   */
  public HCKCompletionEvent(Map<String, ?> results, List<?> relatedObjects)
  {
    super(results, relatedObjects);
  }
}
