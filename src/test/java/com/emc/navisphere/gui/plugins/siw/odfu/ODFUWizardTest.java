/*
 * Runs ODFUWizard end to end on a freshly loaded sample system whose disks upgrade in 100 ms each.
 * Each run goes from the firmware selection through the upgrade to the report written on finish.
 * Each test tunes the system through its properties: odfu.failDisks makes the named disks fail,
 * and odfu.running.* values with a long pace keep a competing upgrade busy. Results are read from
 * ODFUWizardData and from the system's disk revision properties. The report is the one file that
 * appears in the report folder when finish runs.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.guitoolkit.tablecontrol.FxFilterGroup;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.plugins.siw.RulesEngine.RuleHelper;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUConstant;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.FirmwareFileTable;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import standin.StorageSystem;

/**
 * The firmware upgrade wizard from the dry run to the report, on the paced sample system.
 */
class ODFUWizardTest
{
  @Test
  void upgradesTheRecommendedFirmwareRestoresPowerSavingAndReportsSuccess() throws Exception
  {
    OdfuTestSupport.repository(null);
    StorageSystem system = OdfuTestSupport.system("ODFU-WIZ-1");
    // Power saving starts off, and this system's RuleHelper is marked with
    // setDisablePowerSavingFixRun(true). With that flag set, the finished upgrade turns power
    // saving back on, as the later asserts show.
    system.set("subsystem.IsPowerSavingEnabled", "false");
    NaviScope scope = OdfuTestSupport.scope(system);
    RuleHelper.getInstance(new INaviObject[] {OdfuTestSupport.base(scope)}, true).setDisablePowerSavingFixRun(true);

    ODFUWizard wizard = OdfuTestSupport.openWizardAtSelection(scope);
    ODFUWizardData data = (ODFUWizardData) wizard.getCurrentStep().getDataModel();
    FirmwareFileTable files = OdfuTestSupport.find(wizard, FirmwareFileTable.class).get(0);
    // With the sample matrix the default filter shows a single row.
    assertEquals(1, OdfuTestSupport.onEdt(files::getRowCount), "only the recommended file is shown");
    _startFirstFile(wizard, files);
    OdfuTestSupport.run(wizard::next);

    assertEquals(DFUConstant.DFUOverallStatusType.SUCCESS, data.getODFUStatus());
    // Two disks complete, and disk 0_0_1 reaches CS15.
    assertEquals(2, data.getNumOfCompletedDisks());
    assertEquals("CS15", system.get("disk.0_0_1.FirmwareRevision"));
    assertEquals("true", system.get("subsystem.IsPowerSavingEnabled"));
    assertTrue(_texts(wizard).stream().anyMatch(t -> t.contains("has completed") && t.contains("turned on again")));
    // The report's second line carries the overall outcome.
    assertEquals("activityStatus=Success", _reportAfterFinish(wizard).get(1));
  }

  @Test
  void showsAllFilesWhenNoneIsRecommendedAndReportsFailureWhenNoDiskUpgrades() throws Exception
  {
    // A matrix with no entries recommends nothing, so the wizard opens on filter index 1 and lists
    // both sample files.
    OdfuTestSupport.repository("<DiskFirmwareRevisions version=\"1\"/>");
    StorageSystem system = OdfuTestSupport.system("ODFU-WIZ-2");
    // Both disks are made to fail, so none changes revision and the overall status ends as FAILED.
    system.set("odfu.failDisks", "0_0_0, 0_0_1");
    ODFUWizard wizard = OdfuTestSupport.openWizardAtSelection(OdfuTestSupport.scope(system));
    ODFUWizardData data = (ODFUWizardData) wizard.getCurrentStep().getDataModel();
    FirmwareFileTable files = OdfuTestSupport.find(wizard, FirmwareFileTable.class).get(0);

    assertEquals(1, (int) OdfuTestSupport.onEdt(() -> OdfuTestSupport.find(wizard, FxFilterGroup.class).get(0).getSelectedIndex()));
    assertEquals(2, OdfuTestSupport.onEdt(files::getRowCount));
    _startFirstFile(wizard, files);
    OdfuTestSupport.run(wizard::next);

    assertEquals(DFUConstant.DFUOverallStatusType.FAILED, data.getODFUStatus());
    assertEquals(2, data.getNumOfFailedDisks());
    assertEquals("CS13", system.get("disk.0_0_0.FirmwareRevision"));
    assertTrue(_texts(wizard).stream().anyMatch(t -> t.contains("has failed")));
    assertEquals("activityStatus=Failure", _reportAfterFinish(wizard).get(1));
  }

  @Test
  void refusedStartShowsTheSystemsReasonAndEndsAsFailed() throws Exception
  {
    OdfuTestSupport.repository(null);
    StorageSystem system = OdfuTestSupport.system("ODFU-WIZ-3");
    // Another file's upgrade is marked running with a 60 s pace, so it is still busy when this
    // wizard tries to start.
    system.set("odfu.running.file", "other.fw");
    system.set("odfu.running.product", "SAS-900-B");
    system.set("odfu.running.revision", "CS12");
    system.set("odfu.paceMs", "60000");
    ODFUWizard wizard = OdfuTestSupport.openWizardAtSelection(OdfuTestSupport.scope(system));
    ODFUWizardData data = (ODFUWizardData) wizard.getCurrentStep().getDataModel();
    FirmwareFileTable files = OdfuTestSupport.find(wizard, FirmwareFileTable.class).get(0);
    // The start is refused, so the status is read right after _startFirstFile without moving on.
    _startFirstFile(wizard, files);

    assertEquals(DFUConstant.DFUOverallStatusType.FAILED, data.getODFUStatus());
    assertTrue(_texts(wizard).stream().anyMatch(t -> t.contains("could not be started") && t.contains("already running")));
    assertEquals("CS13", system.get("disk.0_0_0.FirmwareRevision"));
    // The wizard is closed without a finish, and closeWindow must return true.
    assertTrue(OdfuTestSupport.onEdt(wizard::closeWindow));
  }

  /** Selects the first file, starts its upgrade and waits until it ends. */
  private static void _startFirstFile(ODFUWizard wizard, FirmwareFileTable files) throws Exception
  {
    OdfuTestSupport.run(() -> files.setRowSelectionInterval(0, 0));
    OdfuTestSupport.await(() -> wizard.getWizardNavigator().isNextEnabled());
    OdfuTestSupport.run(wizard::next);
    // The second wait marks the end of the upgrade, once Next is enabled again.
    OdfuTestSupport.await(() -> wizard.getWizardNavigator().isNextEnabled());
  }

  private static List<String> _texts(ODFUWizard wizard) throws Exception
  {
    // Collects both label and text-area texts on the event dispatch thread, since the result
    // messages are looked for in either.
    return OdfuTestSupport.onEdt(() -> Stream.concat(OdfuTestSupport.find(wizard, JLabel.class).stream().map(JLabel::getText),
        OdfuTestSupport.find(wizard, javax.swing.JTextArea.class).stream().map(javax.swing.JTextArea::getText)).toList());
  }

  /** Finishes the wizard and reads the report it wrote. */
  private static List<String> _reportAfterFinish(ODFUWizard wizard) throws Exception
  {
    // The folder is listed before finish, so the new report is the only file missing from that
    // list. orElseThrow fails the test if finish wrote none.
    Path folder = Path.of(SMSRepository.getInstance().getWorkingLocation(SVCUtil.REPORT_FOLDER));
    List<Path> before = Files.list(folder).toList();
    OdfuTestSupport.run(wizard::finish);
    Path report = Files.list(folder).filter(p -> !before.contains(p)).findFirst().orElseThrow();
    return Files.readAllLines(report);
  }
}
