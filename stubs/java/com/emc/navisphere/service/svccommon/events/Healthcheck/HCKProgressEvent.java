// Stand-in for the host program: a health check's progress report.
package com.emc.navisphere.service.svccommon.events.Healthcheck;

import java.util.List;
import java.util.Map;

/**
 * What a running health check found so far.
 */
public class HCKProgressEvent extends HCKEvent
{
  /**
   * @param results the result parameters known so far; a value may be null
   * @param relatedObjects the objects looked at so far, or null
   */
  public HCKProgressEvent(Map<String, ?> results, List<?> relatedObjects)
  {
    super(results, relatedObjects);
  }
}
