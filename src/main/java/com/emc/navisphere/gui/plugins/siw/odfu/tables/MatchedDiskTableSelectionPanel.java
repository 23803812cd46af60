/*
 * Swing selection panel under the disk table that shows a summary label kept current by
 * MatchedDiskTableModel's reload notifications, plus a total row-count label. createSelectedPanel
 * builds the label and registers the listener on the table's base model, which must be a
 * MatchedDiskTableModel. unInitialize removes that same listener before the base teardown.
 */
package com.emc.navisphere.gui.plugins.siw.odfu.tables;

import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.guitoolkit.tablecontrol.FxTableSelectionPanel;
import com.emc.navisphere.gui.plugins.siw.common.patterns.IObserver;
import com.emc.utilities.i18n.FxResourceBundle;

import javax.swing.BoxLayout;
import javax.swing.JTable;

/**
 * summary on disk table selection panel.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MatchedDiskTableSelectionPanel extends FxTableSelectionPanel
{
   private FxResourceBundle _rscBundle = FxResourceBundle.getBundle(FirmwareFileTableModel.TABLE_PROPERTIES_PATH);

   // The detail message takes three counts; the no-downgrade message takes two.
   private static final String SUMMARY_DETAIL_MSG_ID = "DISK_TABLE_SUMMARY_DETAIL"; //$NON-NLS-1$
   private static final String SUMMARY_DETAIL_NO_DOWNGRADE_ID = "DISK_TABLE_SUMMARY_DETAIL_NO_DOWNGRADES"; //$NON-NLS-1$
   
   private FxLabel _disksSummaryLabel; 
   private TableReloadListener _tableListener;

   public FxPanel createSelectedPanel()
   {      
      FxPanel panel = new FxPanel();
      // Shows zero counts until the first reload notification arrives.
      _disksSummaryLabel = new FxLabel(_rscBundle.getFormattedString(SUMMARY_DETAIL_NO_DOWNGRADE_ID, new Object[] {0, 0}));
      _disksSummaryLabel.setOpaque(false);
      
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(_disksSummaryLabel);
      
      // Held in a field so unInitialize can remove this same instance.
      _tableListener = new TableReloadListener();
      ((MatchedDiskTableModel)_tableControl.getTable().getBaseModel()).addTableReloadListener(_tableListener);
      
      panel.setVisible(true);
      
      return panel;
   }

   // Counts the rows the JTable currently shows, whatever the value of multipleSources.
   protected String getFilteredLabel(boolean multipleSources)
   {
      JTable table = _tableControl.getTable();
      return _rscBundle.getFormattedString("DISK_TABLE_SUMMARY_TOTAL_COUNT", new Object[] {table.getRowCount()});  //$NON-NLS-1$
   }
   
   @Override
   public void unInitialize()
   {
      ((MatchedDiskTableModel)_tableControl.getTable().getBaseModel()).removeTableReloadListener(_tableListener);
      // The listener is removed first, while the table control is still in place for the cast.
      super.unInitialize();
   }

   private class TableReloadListener implements IObserver<MatchedDiskTableModel.DiskSummarayInfo>
   {
      @Override
      public void update(MatchedDiskTableModel.DiskSummarayInfo arg)
      {
         // A null summary leaves the label text unchanged.
         if(arg == null)
         {
            return;
         }

         String summary = "";
         
         // Example: qualified 5, downgrade 2, non-qualified 1 uses the three-count message, while
         // zero downgrades uses the two-count message with 5 and 1.
         if(arg.getDowngradeDiskCount() > 0)
         {
            summary = _rscBundle.getFormattedString(SUMMARY_DETAIL_MSG_ID, new Object[] {
                  arg.getQualifiedDiskCount(), arg.getDowngradeDiskCount(), arg.getNonQualifiedDiskCount()});
         }
         else
         {
            summary = _rscBundle.getFormattedString(SUMMARY_DETAIL_NO_DOWNGRADE_ID, new Object[] {
                  arg.getQualifiedDiskCount(), arg.getNonQualifiedDiskCount()});
         }
         
         _disksSummaryLabel.setText(summary);
         // Repaints at once so the new text shows after a reload.
         _disksSummaryLabel.repaint();
      }
   }
}
