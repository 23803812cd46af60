package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions.FDFMatrixManager;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.FirmwareFileTable;
import com.emc.navisphere.gui.plugins.siw.odfu.task.OdfuDryRunTask;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import standin.StorageSystem;
import standin.SystemObject;

/**
 * The sample system paced fast, the sample firmware and matrix in a temporary repository, and
 * helpers to drive the Swing parts from a test.
 */
final class OdfuTestSupport
{
  static
  {
    System.setProperty("java.awt.headless", "true");
    System.setProperty("siw.odfu.pollMs", "20");
    try
    {
      if (System.getProperty("siw.repository") == null)
      {
        System.setProperty("siw.repository", Files.createTempDirectory("odfu-repo").toString());
      }
    }
    catch (java.io.IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private OdfuTestSupport()
  {
  }

  /**
   * @param serial a serial number of its own, so the system gets its own upgrade service
   * @return a fresh copy of the sample system, each disk upgrading in 100 ms
   */
  static StorageSystem system(String serial)
  {
    StorageSystem system = StorageSystem.load(Path.of("stubs/systems/sample.properties"));
    system.set("subsystem.SerialNumber", serial);
    system.set("odfu.paceMs", "100");
    return system;
  }

  static NaviScope scope(StorageSystem system)
  {
    return SystemObject.openScope(system);
  }

  static INaviObject base(NaviScope scope)
  {
    return (INaviObject) scope.getBaseObject();
  }

  /**
   * Puts the sample firmware files and the matrix into the repository.
   * @param matrix the matrix text, or null for the sample matrix
   */
  static void repository(String matrix) throws Exception
  {
    Path fw = Path.of(SMSRepository.getInstance().getWorkingLocation(OdfuDryRunTask.FIRMWARE_FOLDER));
    try (var files = Files.list(Path.of("stubs/repository/Firmware")))
    {
      for (Path f : (Iterable<Path>) files::iterator)
      {
        Files.copy(f, fw.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    Path fdf = Path.of(SMSRepository.getInstance().getWorkingLocation(FDFMatrixManager.MATRIX_FOLDER), FDFMatrixManager.MATRIX_FILE_NAME);
    Files.writeString(fdf, matrix != null ? matrix : Files.readString(Path.of("stubs/repository/FDF/FDFMatrix.xml")));
  }

  /**
   * Opens the wizard on the system and moves to the firmware selection once the dry run is done.
   * @return the wizard
   */
  static ODFUWizard openWizardAtSelection(NaviScope scope) throws Exception
  {
    ODFUWizardData data = new ODFUWizardData(scope);
    ODFUWizard wizard = new ODFUWizard(data, scope);
    data.setJNfxWizard(wizard);
    wizard.showModelessWindow(base(scope), new INaviObject[] {base(scope)}, false);
    await(() -> wizard.getWizardNavigator().isNextEnabled());
    run(wizard::next);
    await(() -> find(wizard, FirmwareFileTable.class).stream().anyMatch(t -> t.getBaseModel().getRowCount() > 0));
    return wizard;
  }

  static void await(BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + 10000;
    while (!onEdt(condition::getAsBoolean))
    {
      if (System.currentTimeMillis() > end)
      {
        throw new AssertionError("condition not met in 10 s");
      }
      Thread.sleep(20);
    }
  }

  static <T> T onEdt(java.util.concurrent.Callable<T> call) throws Exception
  {
    Object[] result = new Object[1];
    Exception[] error = new Exception[1];
    SwingUtilities.invokeAndWait(() ->
    {
      try
      {
        result[0] = call.call();
      }
      catch (Exception e)
      {
        error[0] = e;
      }
    });
    if (error[0] != null)
    {
      throw error[0];
    }
    @SuppressWarnings("unchecked")
    T t = (T) result[0];
    return t;
  }

  static void run(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  /** @return the components of that class in the tree, in depth-first order */
  static <T> List<T> find(Container root, Class<T> cls)
  {
    List<T> found = new ArrayList<T>();
    for (Component c : root.getComponents())
    {
      if (cls.isInstance(c))
      {
        found.add(cls.cast(c));
      }
      if (c instanceof Container)
      {
        found.addAll(find((Container) c, cls));
      }
    }
    return found;
  }
}
