/*
 * Builds the rows of a firmware-file selection table, one per dry-run result in the list set by
 * setDryRunResults. For each result, loadData asks the optional FDFMatrixManager whether that
 * file's TLA and revision are recommended. It then tells every reload listener whether any row was
 * recommended. setDryRunResults clears the applied flag and a loadData over a non-null list sets
 * it again, so hasNewDataApplied shows whether the latest results have been turned into rows.
 */
package com.emc.navisphere.gui.plugins.siw.odfu.tables;

import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.guitoolkit.table.FxTableRow;
import com.emc.navisphere.gui.plugins.siw.common.patterns.AbstractSubject;
import com.emc.navisphere.gui.plugins.siw.common.patterns.IObserver;
import com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions.FDFMatrixManager;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;
import com.emc.utilities.i18n.FxResourceBundle;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

@SuppressWarnings({"rawtypes", "unchecked"})
public class FirmwareFileTableModel extends FxDefaultTableModel
{
   // Resource bundle name shared with the disk table model and the disk selection panel, so all
   // three read their labels from one bundle.
   public static final String TABLE_PROPERTIES_PATH = "ODFUFWSelectionTables"; //$NON-NLS-1$
   // Zero-based index of the seventh and last column, matching the position of the yes/no string
   // in each row that loadData builds; reordering the columns means updating this value.
   public static final int RECOM_COLUMN_INDEX = 6;
   // Yes/no texts are stored in the recommendation column as written here, not localized.
   public static final String RECOMMENDATION_YES = "yes"; //$NON-NLS-1$
   public static final String RECOMMENDATION_NO = "no"; //$NON-NLS-1$
   
   // filter keys
   public static final int FILTER_RECOM_INDEX = 0;
   public static final int FILTER_ALL_INDEX = 1;
   
   private FxResourceBundle _rscBundle = FxResourceBundle.getBundle(TABLE_PROPERTIES_PATH);
   
   private AbstractSubject<Boolean> _subject = new AbstractSubject<Boolean>()
   {     
   };
   
   // False from setDryRunResults until a loadData over a non-null list finishes; a loadData with
   // no results leaves it unchanged.
   private boolean _isNewDataApplied = false;
   private List<FirmwareDryRunResult> _dryRunResults = null;
   
   private FDFMatrixManager _manager = null;
   
   // Headers and column identifiers are parallel seven-entry arrays whose order must match the
   // cell order of the rows built in loadData.
   public FirmwareFileTableModel(Node oProperties) throws Exception
   {
      super(oProperties);

      setHeaders(new String[] {
         _rscBundle.getString("FW_TABLE_HEADERS_SELECT_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("FW_TABLE_HEADERS_NAME_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("FW_TABLE_HEADERS_VENDOR_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("FW_TABLE_HEADERS_PRODUCTION_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("FW_TABLE_HEADERS_REVISION_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("FW_TABLE_HEADERS_TLA_TEXT"), //$NON-NLS-1$
         _rscBundle.getString("FW_TABLE_HEADERS_RECOMEND_TEXT") //$NON-NLS-1$
      });
      
      setColumnIdentifiers(new String[] {
         "FW_TABLE_HEADERS_SELECT", //$NON-NLS-1$
         "FW_TABLE_HEADERS_NAME", //$NON-NLS-1$
         "FW_TABLE_HEADERS_VENDOR", //$NON-NLS-1$
         "FW_TABLE_HEADERS_PRODUCTION", //$NON-NLS-1$
         "FW_TABLE_HEADERS_REVISION", //$NON-NLS-1$
         "FW_TABLE_HEADERS_TLA", //$NON-NLS-1$
         "FW_TABLE_HEADERS_RECOMEND", //$NON-NLS-1$
      });
   }
   
   // A null list is accepted: loadData then returns null and reports no recommendation.
   public void setDryRunResults(List<FirmwareDryRunResult> results)
   {
      _isNewDataApplied = false;
      _dryRunResults = results;
   }
   
   // Optional; with no manager every row is marked no.
   public void setFDFMatrixManager(FDFMatrixManager manager)
   {
      this._manager = manager;
   }
   
   public boolean hasNewDataApplied()
   {
      return _isNewDataApplied;
   }

   // Example: three results where the manager recommends only the second file's TLA and revision
   // give rows marked no, yes, no, and listeners receive true.
   protected List<FxTableRow> loadData()
   {
      List<FxTableRow> oRows = null;
      boolean hasRecommendedRev = false;
      
      if(null != _dryRunResults)
      {
         oRows = new ArrayList<FxTableRow>();
         for (FirmwareDryRunResult result : _dryRunResults)
         {
            FirmwareFileInfo firmwareFile = result.getFirmwareFile();
            String rev = firmwareFile.getRevision();
            String tla = firmwareFile.getTLA();
            boolean isRecommended = false;
               
            // A missing revision or TLA skips the manager lookup and leaves the row not
            // recommended.
            if(_manager != null && rev != null && tla != null)
            {
               isRecommended = _manager.isRecommendedRevision(tla, rev);
            }
            
            if(isRecommended)
            {
               hasRecommendedRev = true;
            }
            
            // The first cell starts the select column unchecked, and the dry-run result rides
            // along as the row's object next to the shown values.
            oRows.add( new FxTableRow(new Object[] 
            {
               false, 
               firmwareFile.getName(), 
               firmwareFile.getVendor(), 
               firmwareFile.getProduct(), 
               rev, 
               tla, 
               isRecommended ? RECOMMENDATION_YES : RECOMMENDATION_NO
            }, result));
         }
         _isNewDataApplied = true;
      }

      // Runs even when there are no results, in which case listeners receive false.
      _subject.notifyAllObservers(hasRecommendedRev);
      return oRows;
   }
   
   /**
    * add listener to get notification when table model was reloaded or not.
    * @param listener
    */
   public void addTableReloadListener(IObserver<Boolean> listener)
   {
      _subject.addObserver(listener);
   }
   
   /**
    * remove the table model reloaded listener.
    * @param listener
    */
   public void removeTableReloadListener(IObserver<Boolean> listener)
   {
      _subject.removeObserver(listener);
   }
}
