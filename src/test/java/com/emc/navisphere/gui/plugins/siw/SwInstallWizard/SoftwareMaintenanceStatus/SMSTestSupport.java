package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.navisphere.commapi.util.NaviScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import standin.StorageSystem;
import standin.SystemObject;

/**
 * The sample system for the SMS tests, fast polling, and a repository (where SMS writes its logs)
 * in a temporary folder unless another test set one.
 */
public final class SMSTestSupport
{
  static
  {
    System.setProperty("siw.sms.pollMillis", "100");
    if (System.getProperty("siw.repository") == null)
    {
      try
      {
        System.setProperty("siw.repository", Files.createTempDirectory("sms-repo").toString());
      }
      catch (java.io.IOException e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  private SMSTestSupport()
  {
  }

  /**
   * @param pace simulated seconds per second
   * @return a fresh copy of the sample system
   */
  public static StorageSystem sampleSystem(String pace)
  {
    StorageSystem system = StorageSystem.load(Path.of("stubs/systems/sample.properties"));
    system.set("sms.pace", pace);
    return system;
  }

  /**
   * @param system the system
   * @return its scope, knowing the revision it was opened with
   */
  public static NaviScope openScope(StorageSystem system)
  {
    NaviScope scope = SystemObject.openScope(system);
    scope.putPropertyValue("SCOPE_SW_REVISION", system.get("subsystem.Revision"));
    return scope;
  }

  /**
   * Waits for a condition.
   * @param condition the condition
   * @param seconds how long at most
   */
  public static void await(BooleanSupplier condition, int seconds) throws InterruptedException
  {
    long end = System.currentTimeMillis() + seconds * 1000L;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
      {
        throw new AssertionError("condition not met in " + seconds + " s");
      }
      Thread.sleep(50);
    }
  }
}
