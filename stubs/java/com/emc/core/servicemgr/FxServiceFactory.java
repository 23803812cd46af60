// Stand-in for the host program: its service registry.
package com.emc.core.servicemgr;

import com.emc.core.services.messageservice.FxMessageService;
import com.emc.core.services.threadservice.FxThreadService;
import com.emc.navisphere.gui.plugins.managerwizards.WizardExclusionCheckService;
import com.emc.services.modeservice.FxModeService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the host's services by name, one instance each: "ModeService", "ThreadService",
 * "MessageService" and "WizardExclusionCheckService".
 */
public final class FxServiceFactory
{
  private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

  private FxServiceFactory()
  {
  }

  /**
   * A service by name.
   * @param name the service name
   * @return the service, or null for an unknown name
   */
  public static Object getService(String name)
  {
    return SERVICES.computeIfAbsent(name, n -> switch (n)
    {
      case "ModeService" -> new FxModeService();
      case "ThreadService" -> new FxThreadService();
      case "MessageService" -> new FxMessageService();
      case "WizardExclusionCheckService" -> new WizardExclusionCheckService();
      default -> null;
    });
  }
}
