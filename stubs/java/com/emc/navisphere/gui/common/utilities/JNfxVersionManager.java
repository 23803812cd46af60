// Stand-in for the host program: compares the management server (CIMOM) revision of a system.
package com.emc.navisphere.gui.common.utilities;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;

/**
 * Version checks on the CIMOM revision (property CimomRevision of the subsystem, dotted numbers).
 */
public final class JNfxVersionManager
{
  /** The first CIMOM revision of the release named Rockies. */
  private static final String ROCKIES_CIMOM_VERSION = "7.30.0";

  private static final JNfxVersionManager INSTANCE = new JNfxVersionManager();

  private JNfxVersionManager()
  {
  }

  /**
   * @return the manager
   */
  public static JNfxVersionManager getInstance()
  {
    return INSTANCE;
  }

  /**
   * @param subsystem the subsystem object
   * @param version a dotted version, e.g. "6.4.0"
   * @return whether the system's CIMOM revision is at least that version; false when unknown
   */
  public boolean IsCimomAtLeastVersion(INaviObject subsystem, String version)
  {
    if (subsystem == null)
    {
      return false;
    }
    subsystem.refreshProperties(new String[] {"CimomRevision"});
    INaviProperty p = subsystem.getPropertyByName("CimomRevision");
    return p != null && compare(p.getValue().getAsString(), version) >= 0;
  }

  /**
   * @param subsystem the subsystem object
   * @return whether the CIMOM is at least the Rockies release
   */
  public boolean IsCimomAtLeastRockiesVersion(INaviObject subsystem)
  {
    return IsCimomAtLeastVersion(subsystem, ROCKIES_CIMOM_VERSION);
  }

  /**
   * @param subsystems subsystem objects
   * @return whether there is at least one and every CIMOM is at least the Rockies release
   */
  public boolean IsCimomAtLeastRockiesVersion(INaviObject[] subsystems)
  {
    return subsystems != null && subsystems.length > 0
        && java.util.Arrays.stream(subsystems).allMatch(this::IsCimomAtLeastRockiesVersion);
  }

  /**
   * Compares dotted versions number by number; missing parts count as 0.
   * @param a a version
   * @param b a version
   * @return negative, 0 or positive
   */
  public static int compare(String a, String b)
  {
    String[] x = a.trim().split("\\.");
    String[] y = b.trim().split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++)
    {
      int c = Long.compare(i < x.length ? Long.parseLong(x[i]) : 0, i < y.length ? Long.parseLong(y[i]) : 0);
      if (c != 0)
      {
        return c;
      }
    }
    return 0;
  }
}
