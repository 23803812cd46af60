/*
 * Drives the Culham download wizard and its DownloadStatusStep against LocalPortal, with the
 * download repository in a temp directory. The tests check saved files, the .checksum files
 * written beside them, sign-in, HTTP errors and cancelling. An existing file is kept or
 * overwritten according to the answer given in the siw.messagebox.answer property. Downloads run
 * on a worker thread, so waitUntilDone polls the wizard navigator. Each test builds fresh wizard
 * data, but the portal and repository are shared by the whole class.
 */
package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardNavigator;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus.CulhamDownloadable;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus.DownloadStatusStep;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileObject;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileType;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;
import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;

import java.awt.Component;
import java.awt.Container;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.LocalPortal;

class CulhamDownloadTest
{
  /**
   * Not cleared between tests; the tests write to different file names, so earlier files do not
   * affect later checks.
   */
  @TempDir
  static Path _repo;

  @BeforeAll
  static void startPortal() throws Exception
  {
    LocalPortal.start();
    System.setProperty("siw.repository", _repo.toString());
  }

  @AfterAll
  static void stopPortal()
  {
    LocalPortal.stop();
    System.clearProperty("siw.repository");
  }

  private static void waitUntilDone(CulhamDownloadWizardData data) throws Exception
  {
    // Back and Next come back when all have ended (Next only where there is a step after this one)
    WizardNavigator nav = data.getWizardNavigator();
    // Polls at most 200 × 100 ms = 20 s and stops as soon as Back or Next is enabled.
    for (int i = 0; i < 200 && !nav.isBackEnabled() && !nav.isNextEnabled(); i++)
    {
      Thread.sleep(100);
    }
    assertTrue(nav.isBackEnabled() || nav.isNextEnabled(), "downloads did not end");
  }

  private static JTable table(Container c)
  {
    for (Component child : c.getComponents())
    {
      // Depth-first: a child that is a JTable is returned before any table inside it is looked
      // for.
      JTable t = child instanceof JTable ? (JTable) child : child instanceof Container ? table((Container) child) : null;
      if (t != null)
      {
        return t;
      }
    }
    return null;
  }

  private static String md5(Path file) throws Exception
  {
    // BigInteger with signum 1 keeps the digest positive, and %032x restores leading zeros, giving
    // 32 hex digits.
    return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))));
  }

  @Test
  void wizardDownloadsTwoFilesWithChecksumsAndSkipsAnExistingOne() throws Exception
  {
    CulhamDownloadWizardData data = new CulhamDownloadWizardData(null);
    CulhamDownloadWizard wizard = new CulhamDownloadWizard(data);
    Path repo = Path.of(CulhamDownloadWizardData.getDownloadRepository());
    // An existing file at the repository root, so the download of the tool must ask about
    // overwriting.
    Files.writeString(repo.resolve("service-tool-2.4.zip"), "old");
    System.setProperty("siw.messagebox.answer", "64");   // "no": keep the existing file

    wizard.showModelessWindow(null, null, false);
    // Ticking the rows and pressing Next in one event-thread task means Next sees all three
    // selected.
    SwingUtilities.invokeAndWait(() ->
    {
      JTable files = table(wizard.getCurrentStep());
      for (int row = 1; row <= 3; row++)   // release 2026-03-15: the two File entries and the tool
      {
        files.setValueAt(true, row, 0);
      }
      wizard.next();
    });
    waitUntilDone(data);
    // Cleared once the downloads end, so later tests get no preset answer.
    System.clearProperty("siw.messagebox.answer");

    // Downloaded files are saved under the release folder and then a folder named after the
    // upgrade file.
    Path folder = repo.resolve("2026-03-15").resolve("8.1.5.1.upg");
    for (String name : List.of("file-8.1.5.1.upg.tgz", "file-8.1.5.1-docs.zip"))
    {
      assertEquals(Files.readString(Path.of("stubs/portal/files", name)), Files.readString(folder.resolve(name)));
      // Each .checksum file holds the MD5 of the saved file in lower-case hex.
      assertEquals(md5(folder.resolve(name)), Files.readString(folder.resolve(name + ".checksum")));
    }
    // The tool is the third selected entry; answering no marks it skipped and leaves its content
    // as it was.
    assertEquals(JNfxFileContainer.STATUS_SKIPPED, data.getSelectedDownloadables().get(2).getFileContainer().getStatus());
    assertEquals("old", Files.readString(repo.resolve("service-tool-2.4.zip")));
  }

  private static FileObject entry(String path, String checksum)
  {
    FileObject f = new FileObject();
    f.setName(Path.of(path).getFileName().toString());
    f.setUrl(PowerlinkServices.PORTAL + "/" + path);
    f.setFileType(FileType.File);
    f.setChecksum(checksum);
    // Files from these entries go to the R9 folder under the repository.
    f.setSaveLocationPrefix("R9");
    return f;
  }

  @Test
  void signInRetryFailureStatusAndChecksumValueRule() throws Exception
  {
    // The secure path needs a sign-in; the credentials are cleared once the downloads end.
    System.setProperty("siw.portal.user", "demo");
    System.setProperty("siw.portal.password", "demo-password");
    CulhamDownloadWizardData data = new CulhamDownloadWizardData(null);
    new CulhamDownloadWizard(data);
    // Split on ':', "a:b:c" gives "b" as the second field and "abc:" gives an empty one; these are
    // what the .checksum files hold below.
    data.setSelectedFiles(List.of(entry("secure/files/block-05.33.009.5.155.bin", "a:b:c"),
                                  entry("files/missing.bin", "abc:")));
    // The step is used on its own, without the wizard's navigation; updateDisplay on the event
    // thread starts the downloads.
    DownloadStatusStep step = new DownloadStatusStep();
    step.setResources(data.getResources());
    step.setDataModel(data);
    SwingUtilities.invokeAndWait(step::updateDisplay);
    waitUntilDone(data);
    System.clearProperty("siw.portal.user");
    System.clearProperty("siw.portal.password");

    Path folder = Path.of(CulhamDownloadWizardData.getDownloadRepository(), "R9");
    // The sign-in leaves a session cookie in the shared PowerlinkServices instance.
    assertNotNull(PowerlinkServices.getInstance().getCookie());
    assertEquals(Files.readString(Path.of("stubs/portal/secure/files/block-05.33.009.5.155.bin")),
                 Files.readString(folder.resolve("block-05.33.009.5.155.bin")));
    assertEquals("b", Files.readString(folder.resolve("block-05.33.009.5.155.bin.checksum")));

    CulhamDownloadable missing = data.getSelectedDownloadables().get(1);
    assertEquals(JNfxFileContainer.STATUS_ERROR, missing.getFileContainer().getStatus());
    // A missing file fails with its HTTP status in the error text.
    assertTrue(missing.getError().contains("HTTP 404"), missing.getError());
    // The .checksum file is still written for the failed download, empty as the rule gives.
    assertEquals("", Files.readString(folder.resolve("missing.bin.checksum")));
  }

  @Test
  void cancelWhileTheWorkerGoesThroughTheRowsStartsNoLaterDownload() throws Exception
  {
    CulhamDownloadWizardData data = new CulhamDownloadWizardData(null);
    new CulhamDownloadWizard(data);
    data.setSelectedFiles(List.of(entry("files/service-tool-2.4.zip", null), entry("files/file-8.1.5.1-docs.zip", null),
                                  entry("files/file-8.1.5.1.upg.tgz", null)));
    Path folder = Files.createDirectories(Path.of(CulhamDownloadWizardData.getDownloadRepository(), "R9"));
    // The second file already exists, so the worker asks before overwriting it.
    Files.writeString(folder.resolve("file-8.1.5.1-docs.zip"), "old");
    DownloadStatusStep step = new DownloadStatusStep();
    step.setResources(data.getResources());
    step.setDataModel(data);
    // the wizard is closed while the worker asks whether to overwrite the second file ("yes")
    Logger boxes = Logger.getLogger("com.emc.navisphere.gui.common.utilities.JNfxMessageBox");
    // The question is logged when it is asked, so the filter cancels at exactly that point while
    // the answer "yes" is given.
    boxes.setFilter(r -> step.cancelAllDownloading());
    System.setProperty("siw.messagebox.answer", "16");
    try
    {
      SwingUtilities.invokeAndWait(step::updateDisplay);
      waitUntilDone(data);
      // The extra wait gives a download that started anyway time to write its file before the
      // checks.
      Thread.sleep(500);
    }
    finally
    {
      boxes.setFilter(null);
      System.clearProperty("siw.messagebox.answer");
    }
    // Neither the second file was overwritten nor the third downloaded after the cancel.
    assertEquals("old", Files.readString(folder.resolve("file-8.1.5.1-docs.zip")));
    assertFalse(Files.exists(folder.resolve("file-8.1.5.1.upg.tgz")));
  }
}
