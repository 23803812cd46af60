/*
 * Drives the planning and software installation wizards on the sample system through the
 * diagnostic-information step and checks which SPCollect choice the step offers, which operation
 * it records, and which step comes next. Each test writes a system file with useSystem, may seed
 * the repository with archive names through local, and opens a wizard through the launcher or
 * SiwActions. It then uses choose and await to click buttons and press Next on the event thread.
 * Windows, the repository and engineering mode are reset around each test by the SiwTestSupport
 * extension, so no test depends on another.
 */
package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import static com.emc.navisphere.gui.plugins.siw.SiwTestSupport.edt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.commapi.util.ParamArrayList;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.plugins.siw.SiwActions;
import com.emc.navisphere.gui.plugins.siw.SiwTestSupport;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.FileProcessor.NaviToolCallBackAdapter;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SMSStep;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;

import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import standin.StorageSystem;
import standin.SystemValue;

/**
 * The planning and installation wizards through DiagInfoStep and the collection step, on the
 * sample system (SP clocks at 2026-12-17T10:00 UTC, SPCollects of 2026-12-14 on the system).
 */
@ExtendWith(SiwTestSupport.class)
class DiagInfoStepTest
{
  /**
   * The button texts come from the same resource bundle the wizard uses, so buttons are matched by
   * their displayed label.
   */
  private static final JNfxResourceManager RSC = new JNfxResourceManager("SIWCommon");
  /**
   * Appended after the sample file, these override the dates of SPCollect entries 0 and 1, so the
   * system has no recent SPCollect left to download.
   */
  private static final String OLD = "spcollect.0.Date=2026-11-01T08:00:00\nspcollect.1.Date=2026-11-01T08:00:00\n";

  /**
   * JUnit gives each test a fresh directory here; it holds only the written system file, while the
   * archives go to SiwTestSupport.repository().
   */
  @TempDir
  Path _dir;
  /**
   * Set by useSystem; only the tool-interface test reads it, to pass the system as a parameter.
   */
  private NaviScope _scope;

  /** The sample system with extra keys (later keys win); collections take no time. */
  private void useSystem(String extra) throws Exception
  {
    Path file = _dir.resolve("system.properties");
    // The sample is copied and extended rather than edited, so the shared file stays the same for
    // every test; a zero collection duration lets the collection step end at once.
    Files.writeString(file, Files.readString(Path.of("stubs/systems/sample.properties"))
        + "\nspcollect.durationMs=0\n" + extra);
    _scope = Launcher.useSystem(file);
  }

  private JNfxWizard open(String key) throws Exception
  {
    // The extension closed every panel before the test, so the only open panel, at index 0, is the
    // wizard this action opened.
    Launcher.action(key).performAction(Launcher.selection());
    return (JNfxWizard) JNfxPanel.getOpenPanels().get(0);
  }

  private void local(String... names) throws Exception
  {
    for (String name : names)
    {
      // Only the name matters: serial prefix, SP letter, a fourteen-digit timestamp and the
      // _spcollect.zip suffix; the files are empty.
      Files.createFile(SiwTestSupport.repository().resolve("SAMPLE0000001_" + name + "_spcollect.zip"));
    }
  }

  /** Waits up to 10 s for a condition checked on the event thread. */
  private static void await(BooleanSupplier condition) throws InterruptedException
  {
    // A lambda cannot assign a local, so a one-element array carries the result; invokeAndWait
    // returns only after the event thread wrote it.
    boolean[] met = new boolean[1];
    SiwTestSupport.await(() ->
    {
      edt(() -> met[0] = condition.getAsBoolean());
      return met[0];
    }, 10);
  }

  private static <T> T find(Container c, Class<T> type, String text)
  {
    // Returns the first match in tree order, or null; a null text matches any component, and
    // because of the short-circuit the AbstractButton cast is only made when a text is given,
    // which lets non-button types such as HCKErrorPanel be found.
    return SiwTestSupport.components(c, type).stream()
        .filter(b -> text == null || text.equals(((AbstractButton) b).getText())).findFirst().orElse(null);
  }

  /** Waits for the choice's radio button, picks it and presses Next. */
  private static void choose(JNfxWizard wizard, String key) throws InterruptedException
  {
    String text = RSC.getString(key);
    // The choices appear only after the step's checks finish, so the test waits for the button
    // before clicking it.
    await(() -> find(wizard.getCurrentStep(), AbstractButton.class, text) != null);
    edt(() -> find(wizard.getCurrentStep(), AbstractButton.class, text).doClick());
    // Picking a choice must by itself enable Next.
    assertTrue(wizard.getWizardNavigator().isNextEnabled());
    edt(wizard::next);
  }

  private static Date utc(String time)
  {
    // Parses an instant such as one ending in Z, for comparison with the Date values
    // SPCollectParam returns.
    return Date.from(Instant.parse(time));
  }

  @Test
  void planningWizardThroughToolInterfaceCollectsWhenNoneIsRecent() throws Exception
  {
    useSystem(OLD);
    // The local archives carry the same old timestamps, so neither source counts as recent.
    local("SPA_20261101080000", "SPB_20261101080000");
    ParamArrayList params = new ParamArrayList();
    // The tool interface receives the system through this parameter instead of the launcher
    // selection.
    params.add("selectedSubsystem", new SystemValue(_scope));
    // Completed from notifyComplete, so the test can check that the wizard reports success to its
    // caller after Finish.
    CompletableFuture<Boolean> ended = new CompletableFuture<>();
    assertTrue(new SiwActions().start(params, new NaviToolCallBackAdapter()
    {
      public void notifyComplete(boolean success, Object result)
      {
        ended.complete(success);
      }
    }));
    JNfxWizard wizard = (JNfxWizard) JNfxPanel.getOpenPanels().get(0);
    assertEquals("Software Upgrade Planning Wizard - SAMPLE-ARRAY-01", wizard.getTitle());

    // nothing recent: no choice, Next collects
    await(() -> wizard.getWizardNavigator().isNextEnabled());
    assertNull(find(wizard, AbstractButton.class, RSC.getString("WIZARD_DIAG_INFO_STEP_RECOLLECT")));
    // Read before Next and checked after it: both steps share this one data object.
    SwInstallWizardData data = (SwInstallWizardData) wizard.getCurrentStep().getDataModel();
    edt(wizard::next);
    assertInstanceOf(DiagInfoColStep.class, wizard.getCurrentStep());
    assertEquals(SPCollectParam.Operation.COLLECT_AND_DOWNLOAD, data.getSpCollectParam().getOperation());

    // Finish comes back once the collection has ended.
    await(() -> wizard.getWizardNavigator().isFinishEnabled());
    try (var files = Files.list(SiwTestSupport.repository()))
    {
      // Both new archives carry the SP clock's minute with any seconds; the two seeded archives do
      // not match this pattern.
      assertEquals(2, files.filter(f -> f.getFileName().toString().matches("SAMPLE0000001_SP[AB]_202612171000\\d\\d_spcollect.zip")).count());
    }
    // The collection is recorded on the system as the next entry, at index 2, after the entries 0
    // and 1 that OLD sets.
    assertEquals("A", StorageSystem.current().get("spcollect.2.SP"));
    edt(wizard::finish);
    // Throws a TimeoutException if the callback does not arrive within 5 s of Finish.
    assertTrue(ended.get(5, TimeUnit.SECONDS));
  }

  @Test
  void installWizardDownloadsTheRecentRemoteSPCollectThenShowsTheStatus() throws Exception
  {
    // No overrides, so the sample's own recent SPCollects stay on the system.
    useSystem("");
    JNfxWizard wizard = open("SOFTWARE_INSTALLATION_WIZARD");
    // The repository is empty, so the local choice is not offered.
    assertNull(find(wizard, AbstractButton.class, RSC.getString("WIZARD_DIAG_INFO_STEP_USE_LOCAL_SPCOLLECT")));
    choose(wizard, "WIZARD_DIAG_INFO_STEP_USE_REMOTE_SPCOLLECT");

    SPCollectParam param = ((SwInstallWizardData) wizard.getCurrentStep().getDataModel()).getSpCollectParam();
    assertEquals(SPCollectParam.Operation.DOWNLOAD_RECENT, param.getOperation());
    // Each SP keeps its own collection time; SP B's time is what names the archive checked below.
    assertEquals(utc("2026-12-14T08:30:00Z"), param.getSPCollectTime("A"));
    assertEquals(utc("2026-12-14T08:31:10Z"), param.getSPCollectTime("B"));
    // Next is enabled again once the download has ended.
    await(() -> wizard.getWizardNavigator().isNextEnabled());
    assertTrue(Files.exists(SiwTestSupport.repository().resolve("SAMPLE0000001_SPB_20261214083110_spcollect.zip")));
    // The installation wizard goes on past this step, so Finish stays off.
    assertFalse(wizard.getWizardNavigator().isFinishEnabled());
    edt(wizard::next);
    assertInstanceOf(SMSStep.class, wizard.getCurrentStep());
  }

  @Test
  void recentLocalSPCollectIsOfferedForReuse() throws Exception
  {
    useSystem(OLD);
    // These timestamps are newer than OLD's remote dates and are accepted as recent, so the local
    // choice appears.
    local("SPA_20261215100000", "SPB_20261216100000");
    JNfxWizard wizard = open("SOFTWARE_INSTALLATION_WIZARD");
    choose(wizard, "WIZARD_DIAG_INFO_STEP_USE_LOCAL_SPCOLLECT");
    // Reusing local archives skips the collection step and goes straight to the SMS step.
    assertInstanceOf(SMSStep.class, wizard.getCurrentStep());
  }

  @Test
  void singleSPSystemNeedsOnlySPA() throws Exception
  {
    useSystem(OLD);
    // Clearing SP B's keys makes a single-SP system, where one SPA archive is enough for the local
    // choice.
    StorageSystem.current().set("sp.B.Name", null);
    StorageSystem.current().set("sp.B.IsFaulted", null);
    StorageSystem.current().set("sp.B.clock", null);
    local("SPA_20261216100000");
    JNfxWizard wizard = open("PLANNING_WIZARD");
    choose(wizard, "WIZARD_DIAG_INFO_STEP_USE_LOCAL_SPCOLLECT");
    assertInstanceOf(DiagInfoColStep.class, wizard.getCurrentStep());
    // With nothing left to collect, Finish is already enabled on the collection step.
    assertTrue(wizard.getWizardNavigator().isFinishEnabled());
  }

  @Test
  void failedCheckBlocksNextUnlessEngineeringMode() throws Exception
  {
    // A faulted SP B makes the check fail; the step then shows an HCKErrorPanel.
    useSystem("sp.B.IsFaulted=true\n");
    JNfxWizard wizard = open("SOFTWARE_INSTALLATION_WIZARD");
    await(() -> find(wizard.getCurrentStep(), HCKErrorPanel.class, null) != null);
    assertFalse(wizard.getWizardNavigator().isNextEnabled());
    // Engineering mode is switched on while the step is open; the await shows the step lifts the
    // block without being reopened.
    Launcher.setEngineeringMode(true);
    await(() -> wizard.getWizardNavigator().isNextEnabled());
    edt(wizard::next);
    assertInstanceOf(SMSStep.class, wizard.getCurrentStep());
  }
}
