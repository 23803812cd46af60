/*
 * Exercises the rules behind the disk firmware upgrade wizard. FDFMatrixManager decides which
 * revision is recommended and how revisions order per drive model. MatchedDiskTableModel sorts and
 * counts the disks a dry run matched. A full wizard run checks the non-qualified warning text.
 * Each test first calls OdfuTestSupport.repository(null), so the sample firmware and matrix are in
 * the repository before a matrix manager is built. The wizard test touches Swing only through
 * OdfuTestSupport.run, onEdt and await, which go through the event dispatch thread.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.guitoolkit.table.FxTableRow;
import com.emc.guitoolkit.tablecontrol.FxFilterGroup;
import com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions.FDFMatrixManager;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DiskInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.FirmwareFileTable;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.MatchedDiskTableModel;
import com.emc.services.modeservice.FxMode;
import com.emc.services.modeservice.IFxModeService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

/**
 * The rules the wizard rests on: the revision matrix, the non-qualified warning, the matched-disk
 * table's order and summary.
 */
class ODFURulesTest
{
  @Test
  void matrixRecommendsAndOrdersRevisionsPerDriveModel() throws Exception
  {
    OdfuTestSupport.repository(null);
    FDFMatrixManager matrix = new FDFMatrixManager(null);
    // The recommended-revision lookup ignores case: lowercase cs15 matches. CS13, which is not the
    // recommended revision, and an unknown drive model both give false.
    assertTrue(matrix.isRecommendedRevision("005049273", "cs15"));
    assertFalse(matrix.isRecommendedRevision("005049273", "CS13"));
    assertFalse(matrix.isRecommendedRevision("999999999", "CS15"));
    // The drive model may carry a dash suffix, as in 005049275-01. The comparator is not lexical,
    // since XX99 sorts before CS10.
    Comparator<String> order = matrix.getRevComparatorForTLA("005049275-01");
    assertTrue(order.compare("CS11", "CS12") < 0);
    assertTrue(order.compare("XX99", "CS10") < 0, "a revision the matrix lacks counts as oldest");
    // A drive model absent from the matrix gets no comparator at all, so callers must handle null.
    assertNull(matrix.getRevComparatorForTLA("123456789"));
  }

  @Test
  void warnsOfNonQualifiedDisksGenericallyForCustomersAndWithReasonsInEngineeringMode() throws Exception
  {
    OdfuTestSupport.repository(null);
    ODFUWizard wizard = OdfuTestSupport.openWizardAtSelection(OdfuTestSupport.scope(OdfuTestSupport.system("ODFU-RULES-1")));
    FirmwareFileTable files = OdfuTestSupport.find(wizard, FirmwareFileTable.class).get(0);
    OdfuTestSupport.run(() ->
    {
      // Switches the filter away from the default view so the non-default file SAS-900-B_CS11.fw
      // can be picked.
      OdfuTestSupport.find(wizard, FxFilterGroup.class).get(0).setSelectedIndex(1);
      for (int row = 0; row < files.getRowCount(); row++)
      {
        // Column 1 holds the file name, and the row that matches it is selected.
        if ("SAS-900-B_CS11.fw".equals(files.getValueAt(row, 1)))
        {
          files.setRowSelectionInterval(row, row);
        }
      }
    });
    // Waiting for Next gives the wizard time to fill in the summary labels before they are read.
    OdfuTestSupport.await(() -> wizard.getWizardNavigator().isNextEnabled());
    // In customer mode the summary counts one downgrade and one non-qualified disk, and the
    // warning gives no reason.
    assertTrue(_labels(wizard).contains("1 disk(s) to upgrade, 1 of them downgraded; 1 disk(s) not qualified"));
    assertTrue(_labels(wizard).contains("Some disks cannot be upgraded online now. Contact your service provider to upgrade them."));

    // Engineering mode is a process-wide mode from the service factory, so the finally block
    // switches it back off to keep later tests in customer mode.
    FxMode engineering = ((IFxModeService) FxServiceFactory.getService("ModeService")).getMode("ENG_MODE");
    engineering.setModeActive(true);
    try
    {
      // The step is told of the change directly, and the warning then names the reason the system
      // reported.
      OdfuTestSupport.run(wizard.getCurrentStep()::onEngineeringModeChanged);
      assertTrue(_labels(wizard).contains("Some disks cannot be upgraded online now because: a RAID group is not redundant;"
          + " fix this and run the wizard again to upgrade them."));
    }
    finally
    {
      engineering.setModeActive(false);
      OdfuTestSupport.run(wizard::closeWindow);
    }
  }

  @Test
  void matchedDisksListNonQualifiedFirstThenNewestRevisionFirstAndCountDowngrades() throws Exception
  {
    OdfuTestSupport.repository(null);
    // The file carries revision CS11 for drive model 005049275. Disk 10 at CS12 would therefore go
    // down a revision and counts as a downgrade, while the CS10 disks go up.
    FirmwareFileInfo file = new FirmwareFileInfo("f.fw", "V", "P", "CS11", "005049275", null);
    List<DiskInfo> qualified = List.of(_disk("Disk 10", "CS12"), _disk("Disk 2", "CS10"), _disk("Disk 1", "CS10"));
    List<DiskInfo> nonQualified = List.of(_disk("Disk 9", "CS10"), _disk("Disk 3", "CS10"));
    // The model is fed by hand with a matrix manager and a dry-run result. Each refresh passes its
    // summary to the listener, so summaries.get(0) and get(1) belong to the first and second
    // refresh.
    MatchedDiskTableModel model = new MatchedDiskTableModel(null);
    model.setFDFMatrixManager(new FDFMatrixManager(null));
    model.setDryRunResult(new FirmwareDryRunResult(file, qualified, nonQualified));
    List<MatchedDiskTableModel.DiskSummarayInfo> summaries = new ArrayList<>();
    model.addTableReloadListener(summaries::add);

    model.refreshData();
    // Non-qualified disks come first, then qualified ones with the newest revision first, ties by
    // disk name: Disk 10 (CS12) leads, then Disk 1 and Disk 2 at CS10. The counts are 3 qualified,
    // 1 downgrade and 2 non-qualified.
    assertEquals(List.of("Disk 3", "Disk 9", "Disk 10", "Disk 1", "Disk 2"), _names(model));
    assertEquals(List.of(3, 1, 2), _counts(summaries.get(0)));
    // Row 2 is Disk 10, whose row object marks it as a downgrade.
    assertEquals(MatchedDiskTableModel.DiskUpgradeType.DOWNGRADE, model.getRowAt(2).getDataObject());

    // In high-parallel mode the non-qualified disks are listed after the qualified ones and
    // counted as qualified, which gives 5, 1 and 0.
    model.setHighParallel(true);
    model.refreshData();
    assertEquals(List.of("Disk 10", "Disk 1", "Disk 2", "Disk 3", "Disk 9"), _names(model));
    assertEquals(List.of(5, 1, 0), _counts(summaries.get(1)));
  }

  private static DiskInfo _disk(String name, String revision)
  {
    return new DiskInfo(name, "V", "P", "SAS", revision, null);
  }

  /**
   * Reads the disk-name column of each row in table order.
   */
  private static List<String> _names(MatchedDiskTableModel model)
  {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < model.getRowCount(); i++)
    {
      FxTableRow row = model.getRowAt(i);
      names.add((String) row.getValueAt(MatchedDiskTableModel.DISK_NAME_INDEX));
    }
    return names;
  }

  /**
   * Orders the counts as qualified, downgrade and non-qualified to match the expected lists.
   */
  private static List<Integer> _counts(MatchedDiskTableModel.DiskSummarayInfo s)
  {
    return List.of(s.getQualifiedDiskCount(), s.getDowngradeDiskCount(), s.getNonQualifiedDiskCount());
  }

  private static List<String> _labels(ODFUWizard wizard) throws Exception
  {
    // Collects the label texts through onEdt, so they are read on the event dispatch thread in
    // step with Swing updates.
    return OdfuTestSupport.onEdt(() -> OdfuTestSupport.find(wizard, JLabel.class).stream().map(JLabel::getText).toList());
  }
}
