package com.emc.navisphere.gui.plugins.siw;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.base.JNfxAction;
import com.emc.navisphere.gui.common.base.JNfxPanel;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.AfterEachCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import standin.Launcher;
import standin.StorageSystem;
import standin.SystemObject;

/**
 * The sample system for the tests; as an extension, each test gets an empty temporary repository
 * and fast SMS polling, no window open and no selected system, and afterwards the host as before.
 */
public final class SiwTestSupport implements BeforeEachCallback, AfterEachCallback
{
  private static final String[] KEYS = {"siw.sms.pollMillis", "siw.repository"};
  private final String[] _old = new String[KEYS.length];

  @Override
  public void beforeEach(ExtensionContext context) throws Exception
  {
    for (int i = 0; i < KEYS.length; i++)
    {
      _old[i] = System.getProperty(KEYS[i]);
    }
    System.setProperty(KEYS[0], "100");
    System.setProperty(KEYS[1], Files.createTempDirectory("siw-repo").toString());
    _closeAll();
  }

  @Override
  public void afterEach(ExtensionContext context) throws Exception
  {
    _closeAll();
    Launcher.setEngineeringMode(false);
    StorageSystem.setCurrent(null);
    JNfxAction.setCurrentScope(null);
    JNfxAction.setSelection(null);
    try (Stream<Path> files = Files.walk(repository()))
    {
      files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
    }
    for (int i = 0; i < KEYS.length; i++)
    {
      if (_old[i] == null)
      {
        System.clearProperty(KEYS[i]);
      }
      else
      {
        System.setProperty(KEYS[i], _old[i]);
      }
    }
  }

  private static void _closeAll()
  {
    edt(() -> JNfxPanel.getOpenPanels().forEach(JNfxPanel::closeWindow));
  }

  /**
   * Runs on the event thread and waits for it.
   * @param r what to run
   */
  public static void edt(Runnable r)
  {
    try
    {
      SwingUtilities.invokeAndWait(r);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @param c a component
   * @param type a component class
   * @return the component and those inside it that are of the class, in tree order
   */
  public static <T> List<T> components(Component c, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    if (type.isInstance(c))
    {
      found.add(type.cast(c));
    }
    for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0])
    {
      found.addAll(components(child, type));
    }
    return found;
  }

  /**
   * @return the test's local repository
   */
  public static Path repository()
  {
    return Path.of(System.getProperty(KEYS[1]));
  }

  /**
   * @param pace simulated seconds per second of the software operation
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
