/*
 * Fills the disk table for one firmware dry-run result. Non-qualified disks are listed first under
 * a status label. Qualified disks follow, split into normal and downgrade by a revision comparator
 * for the file's TLA. Each load sends the three counts to reload listeners as a DiskSummarayInfo.
 * In high-parallel mode the non-qualified disks are merged into the qualified list with a blank
 * status. getNonQualifiedDisksReasons reads the disk objects of the non-qualified disks and their
 * RAID groups to set reason flags. The result, manager, high-parallel and wizard setters must run
 * before loadData for their values to take effect.
 */
package com.emc.navisphere.gui.plugins.siw.odfu.tables;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.guitoolkit.table.FxTableRow;
import com.emc.navisphere.gui.plugins.siw.common.patterns.AbstractSubject;
import com.emc.navisphere.gui.plugins.siw.common.patterns.IObserver;
import com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions.FDFMatrixManager;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DiskInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;
import com.emc.navisphere.gui.plugins.siw.odfu.service.NonOdfuQualifiedDiskReason;
import com.emc.navisphere.gui.wrappers.JEV_DiskDevice;
import com.emc.navisphere.gui.wrappers.JEV_RAIDGroup;
import com.emc.utilities.i18n.FxResourceBundle;
import com.jidesoft.comparator.AlphanumComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * table model of disk table.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class MatchedDiskTableModel extends FxDefaultTableModel
{
   // Column positions within each row array; the name and revision indexes drive the sorts in
   // loadData.
   public static final int DISK_NAME_INDEX = 0;
   public static final int DISK_REVSION_INDEX = 3;
   public static final int DISK_STATUS_INDEX = 4;
   
   private FxResourceBundle _rscBundle = FxResourceBundle.getBundle(FirmwareFileTableModel.TABLE_PROPERTIES_PATH);
   
   // listeners
   private AbstractSubject<DiskSummarayInfo> _subject = new AbstractSubject<DiskSummarayInfo>()
   {      
   };
   
   // data
   private FirmwareDryRunResult _dryRunResult = null;
   
   // Optional; without it revisions are never compared, so no disk counts as a downgrade.
   private FDFMatrixManager _manager = null;
   
   // When true, non-qualified disks are counted and shown as qualified with an empty status.
   private boolean _isHighParallel = false;
   
   public MatchedDiskTableModel(Node oProperties) throws Exception
   {
      super(oProperties);

      setHeaders(new String[] {
         _rscBundle.getString("DISK_TABLE_HEADERS_DISK_NAME_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("DISK_TABLE_HEADERS_VENDOR_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("DISK_TABLE_HEADERS_DISK_TYPE_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("DISK_TABLE_HEADERS_CURRENT_VERSION_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("DISK_TABLE_HEADERS_DISK_DESCRIPTION_TEXT"), //$NON-NLS-1$
      });
      
      setColumnIdentifiers(new String[] {
         "DISK_TABLE_HEADERS_DISK_NAME", //$NON-NLS-1$
         "DISK_TABLE_HEADERS_VENDOR", //$NON-NLS-1$
         "DISK_TABLE_HEADERS_DISK_TYPE", //$NON-NLS-1$
         "DISK_TABLE_HEADERS_CURRENT_VERSION", //$NON-NLS-1$
         "DISK_TABLE_HEADERS_DISK_DESCRIPTION" //$NON-NLS-1$
      });
   }
   
   // With null, loadData returns null and publishes all-zero counts.
   public void setDryRunResult(FirmwareDryRunResult dryRunResult)
   {
      _dryRunResult = dryRunResult;
   }
   
   public void setFDFMatrixManager(FDFMatrixManager manager)
   {
      this._manager = manager;
   }

   // Counts start from the list sizes and are adjusted as disks are classified; the rows are
   // non-qualified disks by name, then qualified disks by revision with name order within each
   // revision.
   protected List<FxTableRow> loadData()
   {
      int normalDiskCount = 0;
      int downgradeDiskCount = 0;
      int problematicDisksCount = 0;
      List<FxTableRow> oRows = null;
      
      if(null != _dryRunResult)
      {
         oRows = new ArrayList<FxTableRow>();
         
         // table summary
         problematicDisksCount = _dryRunResult.getNonQualifiedDisks().size();
         normalDiskCount = _dryRunResult.getQualifiedDisks().size();
         downgradeDiskCount = 0;
                  
         // go through disk results
         String newFWRev = _dryRunResult.getFirmwareFile().getRevision();
         
         List<FxTableRow> qaulifiedDisksData = new ArrayList<FxTableRow>();
         List<FxTableRow> nonQaulifiedDisksData = new ArrayList<FxTableRow>();
         
         // Every non-qualified row carries OFFLINE as its row object; its status text depends on
         // the wizard and is blanked in high-parallel mode.
         DiskUpgradeType upgradeType = DiskUpgradeType.OFFLINE;
         String status = _rscBundle.getString("DISK_TABLE_LABEL_NON_QUALIFIED");
         // _withinWizard is declared further down and defaults to ODFU_WIZARD.
         if(_withinWizard == DISK_CONVERT_WIZARD)
         {
            status = _rscBundle.getString("DISK_CONVERT_WIZARD_DISK_TABLE_LABEL_NON_QUALIFIED");
         }
         if(_isHighParallel)
         {
            status = "";
         }
         
         // offline disks
         for (DiskInfo disk : _dryRunResult.getNonQualifiedDisks())
         {
            nonQaulifiedDisksData.add( new FxTableRow(new Object[] 
               {
                  disk.getDiskID(),
                  disk.getVendor(),
                  disk.getType(),
                  disk.getRevision(),
                  status 
               }, upgradeType));
         }
         
         // Alphanumeric comparison orders numeric runs by value, so a name ending in 2 sorts
         // before one ending in 10.
         AlphanumComparator alphaComparator = new AlphanumComparator(false); 
         
         // The merged rows keep their OFFLINE row object and blank status, and are sorted below
         // together with the qualified disks.
         if(_isHighParallel)
         {
            // non-qualified disks are counted and listed with the qualified ones
            normalDiskCount += problematicDisksCount;
            problematicDisksCount = 0;
            qaulifiedDisksData.addAll(nonQaulifiedDisksData);
            nonQaulifiedDisksData.clear();
         }
         else
         {
            // Non-qualified rows are sorted by name and added first so they head the table.
            Collections.sort(nonQaulifiedDisksData, new Comparator<FxTableRow>() {
               public int compare(FxTableRow arg0, FxTableRow arg1)
               {
                  return alphaComparator.compare(((String) arg0.getValueAt(DISK_NAME_INDEX)), ((String) arg1.getValueAt(DISK_NAME_INDEX)));
               }            
            });
            
            oRows.addAll(nonQaulifiedDisksData);
         }
         
         // compare revisions
         Comparator<String> revisionComparator = null;
         // The comparator is looked up by the firmware file's TLA and may be null.
         if(_manager != null)
         {
            revisionComparator = _manager.getRevComparatorForTLA(_dryRunResult.getFirmwareFile().getTLA());
         }
         
         // Fallback treats all revisions as equal, so no disk is a downgrade and the revision sort
         // keeps the name order.
         if(revisionComparator == null)
         {
            revisionComparator = new Comparator<String>() {
               public int compare(String o1, String o2)
               {
                  return 0;
               }
            };
         }
         
         for (DiskInfo disk : _dryRunResult.getQualifiedDisks())
         {
            String diskRev = disk.getRevision();
            upgradeType = DiskUpgradeType.NORMAL;
            status = "";
            // A negative result means the new file's revision orders below the disk's current one.
            // That disk moves from the normal count to the downgrade count; for example, five
            // qualified disks with two newer give normal 3 and downgrade 2.
            if(revisionComparator.compare(newFWRev, diskRev) < 0)
            {
               upgradeType = DiskUpgradeType.DOWNGRADE;
               status = _rscBundle.getString("DISK_TABLE_LABEL_DOWNGRADED");
               downgradeDiskCount++;
               
               normalDiskCount--;
            }
            
            qaulifiedDisksData.add( new FxTableRow(new Object[] 
               {
                  disk.getDiskID(),
                  disk.getVendor(),
                  disk.getType(),
                  disk.getRevision(),
                  status 
               }, upgradeType));
         }
         
         // first: sort disk by disk name.
         Collections.sort(qaulifiedDisksData, new Comparator<FxTableRow>() {
            public int compare(FxTableRow arg0, FxTableRow arg1)
            {
               return alphaComparator.compare(((String) arg0.getValueAt(DISK_NAME_INDEX)), ((String) arg1.getValueAt(DISK_NAME_INDEX)));
            }            
         });  
         
         // secondly: sort disk by disk revision
         final Comparator<String> revComparator = revisionComparator;
         // Collections.sort is stable, so this second pass orders by revision while disks with
         // equal revisions keep the name order from the first pass.
         Collections.sort(qaulifiedDisksData, new Comparator<FxTableRow>() {
            public int compare(FxTableRow arg0, FxTableRow arg1)
            {
               // Arguments are swapped, so higher revisions come first.
               return revComparator.compare(((String) arg1.getValueAt(DISK_REVSION_INDEX)), ((String) arg0.getValueAt(DISK_REVSION_INDEX)));
            }            
         });
         
         // now add qualifiedDisksData into final array
         oRows.addAll(qaulifiedDisksData); 
      }
      
      // Always notifies, even with no result, so listeners get zero counts on an empty reload.
      _subject.notifyAllObservers(new DiskSummarayInfo(normalDiskCount, downgradeDiskCount, problematicDisksCount));
      return oRows;
   }
   
   /**
    * add listener to get notification when table model was reloaded or not.
    * @param listener
    */
   public void addTableReloadListener(IObserver<DiskSummarayInfo> listener)
   {
      _subject.addObserver(listener);
   }
   
   /**
    * remove the table model reloaded listener.
    * @param listener
    */
   public void removeTableReloadListener(IObserver<DiskSummarayInfo> listener)
   {
      _subject.removeObserver(listener);
   }
   
   public void setHighParallel(boolean isHighParallel)
   {
      this._isHighParallel = isHighParallel;
   }

   /**
    * status of disk in upgrade table.
    */
   public enum DiskUpgradeType
   {
      /**
       * Row object kinds attached to each disk row.
       */
      NORMAL, DOWNGRADE, OFFLINE
   }
   
   /**
    * hold a few disk summary info
    */
   public static class DiskSummarayInfo
   {
      /**
       * Holds normal plus downgrade disks, not only the normal ones.
       */
      private int _qualifiedCount;
      private int _downgradeCount;
      private int _nonQaulifiedCount;
      
      public DiskSummarayInfo(int qualifiedCount, int downgradeCount, int nonQaulifiedCount)
      {
         // Adds the downgrades back in: normal 3 and downgrade 2 give a qualified count of 5, with
         // 2 reported separately.
         this._qualifiedCount = qualifiedCount + downgradeCount;
         this._downgradeCount = downgradeCount;
         this._nonQaulifiedCount = nonQaulifiedCount;
      }
      
      public int getQualifiedDiskCount()
      {
         return _qualifiedCount;
      }
      
      public int getDowngradeDiskCount()
      {
         return _downgradeCount;
      }
      
      public int getNonQualifiedDiskCount()
      {
         return _nonQaulifiedCount;
      }
   }
   
   // indicate wizard in use
   public static final int ODFU_WIZARD = 0;
   // Only DISK_CONVERT_WIZARD changes anything, selecting a different non-qualified status label
   // in loadData.
   public static final int DISK_CONVERT_WIZARD = 1;
   
   private int _withinWizard = ODFU_WIZARD;
   public void setWizard(int whichWizard)
   {
      this._withinWizard = whichWizard;
   }

   // Expects setDryRunResult to have been given a non-null result. Each reason flag is tested only
   // until some disk or RAID group sets it, and the scan stops once all flags are set. A failed
   // property read is logged and only that check is skipped, so the other checks and later disks
   // still run.
   public NonOdfuQualifiedDiskReason getNonQualifiedDisksReasons()
   {
      NonOdfuQualifiedDiskReason reason = new NonOdfuQualifiedDiskReason();
      
      List<DiskInfo> offlineDisks = _dryRunResult.getNonQualifiedDisks();
      // No non-qualified disks returns a reason object with nothing newly set.
      if((offlineDisks == null) || offlineDisks.isEmpty())
      {
         return reason;
      }
      
      for (DiskInfo diskInfo : offlineDisks)
      {
         if(reason.areAllReasonsSet())
         {
            break;
         }
         
         Object cimomObject = diskInfo.getCimomObject();
         // Entries whose backing object is not a JEV_DiskDevice cannot be inspected and are
         // skipped.
         if(!(cimomObject instanceof JEV_DiskDevice))
         {
            continue;
         }
         
         JEV_DiskDevice diskCimom = (JEV_DiskDevice) cimomObject;
         
         // get some info of disk
         try
         {
            if(!reason.isDiskFaulted())
            {
               // A removed disk counts the same as a faulted one.
               reason.setIsDiskFaulted(((diskCimom.IsFaulted()) || (diskCimom.IsRemoved())));
            }
            
            if(!reason.isRgInTransition())
            {
               // Two disk-state codes set the transition flag; the RAID group checks below can set
               // the same flag.
               reason.setIsRgInTransition((diskCimom.DiskState() == 0x0b) || (diskCimom.DiskState() == 0x06));
            }
            
            if(!reason.isSpunDown())
            {
               // Two power-saving state codes count as spun down.
               reason.setIsSpunDown((diskCimom.PowerSavingState() == 0x01) || (diskCimom.PowerSavingState() == 0x02));
            }
         }
         catch (Exception e)
         {
            FxCoreLogManager.getCoreLogger(this).warning("Cannot get disk fault or state:" + e.getMessage()); //$NON-NLS-1$
         }
         
         // get the raid groups of the disk
         JEV_RAIDGroup[] relatedRgs = diskCimom.EV_HasRAIDGroup(new String[]
         {
            "RGRaidType",//$NON-NLS-1$
            "IsDefragmenting",//$NON-NLS-1$
            "IsTransitioning",//$NON-NLS-1$
            "IsExpanding" //$NON-NLS-1$
         });
         
         // A disk with no RAID group gives no group-level reasons.
         if(relatedRgs == null)
         {
            continue;
         }
         
         for (JEV_RAIDGroup rg : relatedRgs)
         {
            // 1. redundant
            if(!reason.isRgNonRedundant())
            {
               try
               {
                  long rgType = rg.RGRaidType();
                  // Any other RAID type value leaves the non-redundant flag as it was.
                  if((rgType == 4L) || (rgType == 2L))
                  {
                     // not fault tolerance
                     reason.setIsRgNonRedundant(true);
                  }
               }
               catch (Exception e)
               {
                  FxCoreLogManager.getCoreLogger(this).warning("Cannot get raid type:" + e.getMessage()); //$NON-NLS-1$
               }
            }
            
            // 2. is in transition
            if(!reason.isRgInTransition())
            {
               try
               {
                  // Any one of transitioning, defragmenting or expanding marks the group as in
                  // transition.
                  boolean isRgInTansition = ((rg.IsTransitioning()) || (rg.IsDefragmenting()) || (rg.IsExpanding()));
                  if(isRgInTansition == true)
                  {
                     reason.setIsRgInTransition(true);
                  }
               }
               catch (Exception e)
               {
                  FxCoreLogManager.getCoreLogger(this).warning("Cannot get raid transitioning state:" + e.getMessage()); //$NON-NLS-1$
               }
            } 
            
            // 3. is degraded
            if(!reason.isRgDegraded())
            {
               try
               {
                  // Loads every disk in the group with just the two properties needed. One faulted
                  // disk, or one in either of two disk-state codes, marks the group degraded, and
                  // the break ends the scan of that group.
                  JEV_DiskDevice[] disks =  rg.EV_HasDisk(new String[] {
                     "IsFaulted", "DiskState" //$NON-NLS-1$ //$NON-NLS-2$
                  });
                  
                  for (JEV_DiskDevice disk : disks)
                  {
                     if((disk.IsFaulted()) || 
                           (disk.DiskState() == 0x01) ||
                           (disk.DiskState() == 0x00))
                     {
                        reason.setIsRgDegraded(true);
                        break;
                     }
                  }
               }
               catch (Exception e)
               {
                  FxCoreLogManager.getCoreLogger(this).warning("Cannot disks in the same raid group information:" + e.getMessage()); //$NON-NLS-1$
               }
            }
         }
      }
      
      return reason;
   }
}
