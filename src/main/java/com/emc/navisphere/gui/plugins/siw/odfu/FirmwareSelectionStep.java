/*
 * Drives one wizard step in which the user picks a drive firmware file from a filterable table,
 * reviews the disks it matches and, when the array supports it, chooses how many disks to upgrade
 * at once. Resources and the wizard data must be set before jbInit builds the views. Each forward
 * entry then reloads data through a background worker, whose completion resets the tables and the
 * concurrency choices. The matched-disk table reports its counts back through a reload observer,
 * which gates the Next button and the warning label. Leaving forward writes the chosen file and
 * disk count into the shared wizard data.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.core.logging.FxCoreLevel;
import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.guitoolkit.action.FxDefaultViewHandler;
import com.emc.guitoolkit.action.IFxViewHandler;
import com.emc.guitoolkit.component.FxComboBox;
import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.guitoolkit.component.FxSplitPane;
import com.emc.guitoolkit.table.FxFilterableTableModel;
import com.emc.guitoolkit.tablecontrol.FxFilterGroup;
import com.emc.guitoolkit.tablecontrol.FxTableControl;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxVersionManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardNavigator;
import com.emc.navisphere.gui.plugins.siw.common.patterns.IObserver;
import com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions.FDFMatrixManager;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;
import com.emc.navisphere.gui.plugins.siw.odfu.service.NonOdfuQualifiedDiskReason;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ODFUException;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.FirmwareFileTable;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.FirmwareFileTableModel;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.MatchedDiskTable;
import com.emc.navisphere.gui.plugins.siw.odfu.tables.MatchedDiskTableModel;
import com.emc.navisphere.logging.JNfxDOMParser;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.w3c.dom.Document;

/**
 * The table, label and pane fields are assigned only in jbInit and its helpers, so the display and
 * data-model methods depend on it having run first.
 */
public class FirmwareSelectionStep extends JNfxWizardStep
{
    /**
     * Static, so the manager passed to setResources on any instance is the one every instance of
     * this step reads.
     */
    private static JNfxResourceManager _rscMgr = null;
    private IFxCoreLogger _logger = null;
    /**
     * True when the next entry into this step should reload the tables. It starts true, and
     * updateDataModel sets it to the opposite of the direction the user left in, so returning via
     * Back from a later step keeps the current selection.
     */
    private boolean _forwardToStep = true;
    private WizardNavigator _navigator = null;
    private ODFUWizardData _data = null;
    /**
     * Set from the matched-disk table's reload summary and reset by _clearMatchedDisks; it alone
     * decides whether the warning label shows text.
     */
    private boolean _hasNoneQualifiedDisks = false;
    /**
     * Disk count of the low option, which is always the first combo entry and the value stored
     * when the concurrency option is unsupported.
     */
    private static final int MIN_CONCURRENT_UPGRADE_DISK = 1;
    /**
     * Holds 0 until the background fetch runs, -1 if the fetch threw, and otherwise the service's
     * answer; only a positive value adds the high option to the combo. It is written in the
     * worker's background part and read in done().
     */
    private int _maxCurrentNum = 0;
    private DefaultComboBoxModel _comboBoxModel;
    private FxSplitPane _tablesPane;
    private FxPanel _configurationPanel;
    private FxTableControl _availableFwTableCtrl;
    private FirmwareFileTable _availableFwTable;
    private FirmwareFileTableModel _availableFwTableModel;
    private FxTableControl _matcheDiskTableCtrl;
    private MatchedDiskTable _matcheDiskTable;
    private MatchedDiskTableModel _matcheDiskTableModel;
    private FxComboBox _concurrentUpdateCombox;
    private FxLabel _warningLablel;
    /**
     * Weight handed to the split pane for the firmware table, the first of its two views.
     */
    private static final double FW_TABLE_PORTION = 0.60;
    /**
     * Preferred height of the tables pane when the warning label is empty;
     * _adjustWarningMessageLabel subtracts the label's height from it.
     */
    private static final int TABLES_PANE_HEIGHT_LARGER = 466;

    private static final int STRUCTS_LEN = 2;

    /**
     * Builds the components of this step.
     */
    protected void jbInit() throws Exception
    {
        _logger = FxCoreLogManager.getCoreLogger(this);

        // Read here, so setDataModel must have been called before jbInit.
        _navigator = _data.getWizardNavigator();
        setLayout(new BorderLayout());

        FxLabel selectNoticeLabel =
        new FxLabel(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_SELECT_NOTICE"));
        selectNoticeLabel.setFont(getFont());

        // Built before the configuration panel; it assigns the table fields that the listeners and
        // later methods use.
        JComponent tablesPanel = _createTablesPanel();

        _warningLablel = new FxLabel();
        _warningLablel.setFont(getFont());

        FxPanel selectionPanel = new FxPanel();

        selectionPanel.setLayout(new BorderLayout());
        selectionPanel.add(selectNoticeLabel, BorderLayout.NORTH);
        selectionPanel.add(tablesPanel, BorderLayout.CENTER);
        selectionPanel.add(_warningLablel, BorderLayout.SOUTH);
        selectionPanel.setBorder(BorderFactory.createTitledBorder(_rscMgr.getString(
                                                                     "WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_SELECTION_BORDER_TITLE")));
        add(selectionPanel, BorderLayout.CENTER);

        // The concurrency panel, and with it the combo and its model, exist only when the array
        // supports the option; every later use of them sits behind the same check.
        if (_data.isCcDiskOptionSupported())
        {
            _configurationPanel = _createConfigurationPanel();

            add(_configurationPanel, BorderLayout.SOUTH);
        }
    }

    /**
     * No preloaded model; the step's data is loaded by updateDisplay instead.
     */
    public Object loadData()
    {
        return null;
    }

    public void updateView(Object modelData)
    {

    }

    public void updateDisplay()
    {
        // if it is not going to this step via "Next" button, than we do not need to re-populate the tables
        if (!_forwardToStep)
        {
            return ;
        }

        _logger.entering();
        // Next stays off during the reload, so no firmware can be confirmed until the matched-disk
        // table reports at least one qualified disk.
        _navigator.setNextEnabled(false);
        _populateData();
    }


    /**
     * Stores the chosen firmware file and disk count only when leaving forward; leaving backward
     * stores nothing and arms a reload for the next forward entry.
     */
    public void updateDataModel(boolean forward)
    {
        // if the user clicked "Back" button, then we don't need to update the data model since
        // the wizard is going to previous step with no issue
        _forwardToStep = !forward;

        if (forward)
        {
            // Null when no row is selected or the row's object is not a dry-run result; in that
            // case the previously stored firmware file is left in the data.
            FirmwareDryRunResult selectedFirmwareFile = _getSelectedDryRunResult();

            if (selectedFirmwareFile != null)
            {
                _data.setSelectedFirmwareFile(selectedFirmwareFile.getFirmwareFile());
            }
            else
            {
                _logger.error("Failed to get the firmwar file user selecetd.");
            }

            // Defaults to the low option of one disk, which is what gets stored when the array has
            // no concurrency option.
            ConcurrentUpgradeOption concurrentUpgradeNum = new ConcurrentUpgradeOption((_rscMgr.getString(
                                                           "WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_OPTION1")), MIN_CONCURRENT_UPGRADE_DISK);

            if (_data.isCcDiskOptionSupported())
            {
                concurrentUpgradeNum = (ConcurrentUpgradeOption)_concurrentUpdateCombox.getSelectedItem();
            }

            // A null here can only come from the combo having no selection; the stored disk count
            // is then left unchanged.
            if (concurrentUpgradeNum != null)
            {
                _data.setNumberConcurrentDisks(concurrentUpgradeNum.getNumber());
            }
            else
            {
                _logger.error("Failed to get concurrent upgrade number.");
            }
        }
    }

    public void setResources(JNfxResourceManager rscMgr)
    {
        _rscMgr = rscMgr;
    }

    public void setDataModel(JNfxWizardData modelData)
    {
        _data = (ODFUWizardData)modelData;
    }

    public JNfxWizardData getDataModel()
    {
        return _data;
    }

    /**
     * The mode decides which warning text is built, so the label is rebuilt whenever it changes.
     */
    public void onEngineeringModeChanged()
    {
        _adjustWarningMessageLabel();
    }

    /**
     * Runs the service calls in a background worker and rebuilds the tables and the combo once
     * they return; updateDisplay calls it on each forward entry.
     */
    private void _populateData()
    {
         new FxCoreSwingWorker("FirmwareSelectionStep._populateData")
         {
             // Captured in the background part and applied to both table models in done().
             FDFMatrixManager fdfManager = null;

             @Override
            public Object doInBackground()
            {
                fdfManager = _data.getFdfMatrixManager();

                // Without the concurrency option no maximum is needed, so only the matrix manager
                // is fetched.
                if (!_data.isCcDiskOptionSupported())
                {
                    return null;
                }

                try
                {
                    // The service's number is narrowed to an int; a zero or negative result is
                    // logged as a warning and later leaves out the high option.
                    _maxCurrentNum = (int)_data.getODFUService().getMaxConcurrentUpgradingNum();
                    if (_maxCurrentNum > 0)
                    {
                        _logger.info(_maxCurrentNum+" is returned for maximum concurrent ODFU number.");
                    }
                    else
                    {
                        _logger.warning(_maxCurrentNum+" is returned for maximum concurrent ODFU number.");
                    }
                }
                catch (ODFUException ex)
                    {
                        // Marks the failure so done() offers only the low option.
                        _maxCurrentNum = -1;
                        _logger.error("Failed to get max concurrent number:" + ex.getMessage());
                    }

                return null;
            }

            @Override
            public void done()
            {
                _availableFwTableModel.setFDFMatrixManager(fdfManager);
                _matcheDiskTableModel.setFDFMatrixManager(fdfManager);
                // Clears the earlier disk list, warning and Next state, so nothing from a previous
                // visit remains and Next stays off until a new reload reports qualified disks.
                _clearMatchedDisks();
                _availableFwTable.setDryRunResults(_data.getDryRunResults());
                _availableFwTableCtrl.repaint();
                _availableFwTableCtrl.revalidate();

                if(!_data.isCcDiskOptionSupported())
                {
                    return ;
                }

                // Rebuilt each time so the options match the latest maximum. For example, a
                // maximum of 4 gives two entries, the low one with 1 and the high one with 4,
                // while 0 or -1 gives only the low one.
                _comboBoxModel.removeAllElements();
                _comboBoxModel.addElement(new ConcurrentUpgradeOption(
                                       (_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_OPTION1")),
                                       MIN_CONCURRENT_UPGRADE_DISK));

                if (_maxCurrentNum > 0)
                {
                    _comboBoxModel.addElement(new ConcurrentUpgradeOption(
                                       (_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_OPTION3")),
                                       _maxCurrentNum));
                }
                else
                {
                    _logger.warning("High option is invisible because concurrent disk number is unavailable("+_maxCurrentNum+")");
                }
                _concurrentUpdateCombox.repaint();
                _concurrentUpdateCombox.revalidate();
            }
         }.execute();
    }

    /**
     * Returns null when nothing is selected. Otherwise it reads the row from the table's
     * filterable model, the same model the selected row index refers to, and keeps it only if the
     * row's object is a dry-run result.
     */
    private FirmwareDryRunResult  _getSelectedDryRunResult()
    {
        FirmwareDryRunResult fwInfo = null;
        int row = _availableFwTable.getSelectedRow();
        if (row < 0)
        {
            return fwInfo;
        }

        FxFilterableTableModel model = (FxFilterableTableModel )_availableFwTable.getModel();
        Object fwObj = model.getRowAt(row).getDataObject();
        if ((fwObj instanceof FirmwareDryRunResult))
        {
            fwInfo = ((FirmwareDryRunResult)fwObj);
        }
        return fwInfo;
    }


    /**
     * Builds both tables from XML, links the disk table to the firmware table and wires three
     * listeners: the filter guard, the filter auto-switch and the disk reload observer. If either
     * XML fails, an empty panel is returned and no listener is installed.
     */
    private JComponent _createTablesPanel()
    {
        FxPanel panel = new FxPanel();

        _availableFwTableCtrl = _createTableCtrlFromXML("config/ODFU/FirmwareFileTable.xml");
        if (_availableFwTableCtrl == null)
        {
            _logger.error("Cannot initalize the firmware files table");
            return panel;
        }

        _availableFwTable = ((FirmwareFileTable)_availableFwTableCtrl.getTable());
        _availableFwTable.setToolTipText(_rscMgr.getString("WIZARD_FIRMWARESELECTION_STEP_TITLE"));
        _availableFwTableModel = ((FirmwareFileTableModel)_availableFwTable.getBaseModel());

        _matcheDiskTableCtrl = _createTableCtrlFromXML("config/ODFU/MatchedDiskTable.xml");
        // tremendous error, cannot provide the correct functionality
        // return empty panel.
        if (_matcheDiskTableCtrl == null)
        {
            _logger.error("Cannot initalize the disks table");
            return panel;
        }
        _matcheDiskTable = ((MatchedDiskTable)_matcheDiskTableCtrl.getTable());
        _matcheDiskTableModel = ((MatchedDiskTableModel)_matcheDiskTable.getBaseModel());
         _matcheDiskTableModel.setWizard(MatchedDiskTableModel.ODFU_WIZARD);
        _matcheDiskTable.addSource(_availableFwTable);

        IFxViewHandler[] viewHandles = {
                new FxDefaultViewHandler(_availableFwTableCtrl),
                new FxDefaultViewHandler(_matcheDiskTableCtrl) };
        _tablesPane = new FxSplitPane(viewHandles, new double[] { FW_TABLE_PORTION});
        _tablesPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        _tablesPane.setHideDivider(false);
        _tablesPane.initialize();

        // Uses this step's width at build time; the height is recomputed later by
        // _adjustWarningMessageLabel.
        _tablesPane.setPreferredSize(new Dimension(getWidth(), TABLES_PANE_HEIGHT_LARGER));

        // The first filter group of the firmware table's filter panel; its selected index is
        // compared with the FILTER_ALL_INDEX and FILTER_RECOM_INDEX constants of the firmware
        // model.
        final FxFilterGroup filter = (FxFilterGroup)_availableFwTableCtrl.getFilterPanel().getFilterGroups().get(0);
        filter.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The recommendation column holds a "yes"/"no" string per firmware row.
                    // Choosing the recommended filter while a "no" row is selected drops the
                    // selection and the matched disks with it.
                    int filterIndex = filter.getSelectedIndex();

                    String selectedIndicator = "";
                    // With no selection, or a recommendation cell that is not a String, the
                    // indicator stays empty and nothing is cleared.
                    int selectedRow = _availableFwTable.getSelectedRow();
                    if (selectedRow >= 0)
                   {
                        javax.swing.table.TableModel model = _availableFwTable.getModel();
                        Object recommendation = model.getValueAt(selectedRow, FirmwareFileTableModel.RECOM_COLUMN_INDEX);
                        if ((recommendation instanceof String))
                        {
                            selectedIndicator = (String)recommendation;
                        }
                    }

                    // Example: the selected row says no and the user switches to the recommended
                    // filter, so the selection and the disk list are dropped; a yes row, or
                    // switching to all, keeps both.
                    if (FirmwareFileTableModel.RECOMMENDATION_NO.equals(selectedIndicator)
                            && filterIndex == FirmwareFileTableModel.FILTER_RECOM_INDEX)
                    {
                        _availableFwTable.clearSelection();
                        _clearMatchedDisks();
                    }
                }
            });


        // When new rows arrive, the filter is switched to the recommended filter if any row has
        // "yes" in the recommendation column, otherwise to all. It is set only when it differs, to
        // avoid firing a redundant change.
        _availableFwTableModel.addTableModelListener(new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    // Model events fired without new data are ignored.
                    if (_availableFwTableModel.hasNewDataApplied())
                    {
                        int rows = _availableFwTableModel.getRowCount();
                        // An empty load leaves the filter where it was.
                        if (rows <= 0)
                        {
                            return ;
                        }

                        boolean hasPassFw = false;
                        Object pass = "";
                        // Stops at the first yes and skips cells that are not Strings; for
                        // example, rows no, yes, no set hasPassFw at the second row.
                        for (int row = 0; row < rows; row++)
                        {
                            pass = _availableFwTableModel.getValueAt(row, FirmwareFileTableModel.RECOM_COLUMN_INDEX);
                            if (!(pass instanceof String))
                            {
                               continue;
                            }
                            if (FirmwareFileTableModel.RECOMMENDATION_YES.equals(pass))
                            {
                                hasPassFw = true;
                                break;
                            }
                        }

                        int idx = filter.getSelectedIndex();
                        if (!hasPassFw)
                        {
                            if (FirmwareFileTableModel.FILTER_ALL_INDEX != idx)
                            {
                                filter.setSelectedIndex(FirmwareFileTableModel.FILTER_ALL_INDEX);
                            }
                            return ;
                        }

                        if (FirmwareFileTableModel.FILTER_RECOM_INDEX != idx)
                        {
                           filter.setSelectedIndex(FirmwareFileTableModel.FILTER_RECOM_INDEX);
                        }
                    }
                }
            });

        // Receives a summary each time the disk table reloads; this is the only place that can
        // turn Next back on.
        _matcheDiskTableModel.addTableReloadListener(new IObserver<MatchedDiskTableModel.DiskSummarayInfo>()
            {

            public void update(MatchedDiskTableModel.DiskSummarayInfo info)
            {
                int qualifiedDiskNum = info.getQualifiedDiskCount();

                _navigator.setNextEnabled(qualifiedDiskNum > 0);

                // Any non-qualified disk makes the warning appear, even when some disks qualify
                // and Next is enabled.
                _hasNoneQualifiedDisks = (info.getNonQualifiedDiskCount() > 0);

                _adjustWarningMessageLabel();
            }
            });

         return _tablesPane;
    }

    /**
     * Starts the combo with only the low option, and _populateData rebuilds the list once the
     * maximum is known. The fixed warning text below the combo is separate from the changing
     * _warningLablel.
     */
    private FxPanel _createConfigurationPanel()
     {
         FxPanel panel = new FxPanel(new BorderLayout());

         FxPanel spacePanel = new FxPanel(new FlowLayout(FlowLayout.LEFT));
         FxLabel configurationLabel = new FxLabel(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_LABEL"));
         configurationLabel.setFont(getFont());
         spacePanel.add(configurationLabel);
         spacePanel.add(Box.createHorizontalStrut(2));
         _comboBoxModel = new DefaultComboBoxModel();
         _comboBoxModel.addElement(new ConcurrentUpgradeOption(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_OPTION1"),
                                                               MIN_CONCURRENT_UPGRADE_DISK));

         _concurrentUpdateCombox = new FxComboBox(_comboBoxModel);
         _concurrentUpdateCombox.setToolTipText(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_LABEL"));
         spacePanel.add(_concurrentUpdateCombox);

         panel.add(spacePanel, BorderLayout.PAGE_START);

         FxLabel warningLabel = new FxLabel(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARNING"));
         warningLabel.setFont(getFont());
         panel.add(warningLabel, BorderLayout.CENTER);
         panel.setBorder(BorderFactory.createTitledBorder(_rscMgr.getString(
                                                                    "WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_CONFIGRATION_BORDER")));
         return panel;
     }

    /**
     * Loads a table layout resource from the classpath, parses it and builds a table control from
     * the document's first child. Each failure is logged and turns into null, which
     * _createTablesPanel treats as a reason to return a panel without tables.
     */
    private FxTableControl _createTableCtrlFromXML(String file)
    {
        InputStream in = FirmwareSelectionStep.class.getClassLoader().getResourceAsStream(file);
        if (in == null)
        {
            _logger.error("Could not load xml " + file);
            return null;
        }

        Document doc = null;

        try
        {
            // A parse error is logged here and leaves doc null, which the check below turns into a
            // null result.
            JNfxDOMParser domParser = new JNfxDOMParser(in);
            doc = domParser.getDocument();
        }
        catch (Exception ex)
        {
            _logger.log(FxCoreLevel.ERROR, "Failed to load XML " + file, ex);
        }

        if (doc == null)
        {
            _logger.error("Failed to read xml content from " + file);
            return null;
        }

        FxTableControl tableControl = null;
        try
        {
            // A construction error leaves tableControl null, and that null is returned after the
            // stream is closed.
            tableControl = FxTableControl.getTableControl(doc.getFirstChild());
        }
        catch (Exception ex)
        {
            _logger.error("Failed to construct tableCtrl from XML");
        }
        try
        {
            in.close();
        }
        catch (IOException e)
        {
            _logger.warning("Failed to close " + file);
        }

        return tableControl;
    }

    /**
     * Refreshes the warning label from the non-qualified flag and resizes the tables pane so the
     * label fits. It runs on each disk reload, on each clear of the disk table and on each
     * engineering-mode change.
     */
    private void _adjustWarningMessageLabel()
    {
        String warningMessage = "";

        if (_hasNoneQualifiedDisks)
        {
            warningMessage = _generateWarningMessageForNonQualifiedDisks();
        }

        _warningLablel.setText(warningMessage);
        _warningLablel.setToolTipText(warningMessage);
        _warningLablel.repaint();
        _warningLablel.revalidate();

        // Example: a one-line warning with a preferred height of 16 makes the pane ask for 466 -
        // 16 = 450 pixels.
        int tablesPaneHeithgt = TABLES_PANE_HEIGHT_LARGER
                         - ((int)_warningLablel.getPreferredSize().getHeight());

        _tablesPane.setPreferredSize(new Dimension(_tablesPane.getWidth(), tablesPaneHeithgt));

        repaint();
        revalidate();
    }

    /**
     * Outside engineering mode, disks whose only reasons are a group in transition or a spun-down
     * drive get the header plus those reasons, and any other mix gets the customer text naming the
     * service provider. In engineering mode, pre-Rockies arrays get a fixed text, and other arrays
     * get the header, each reason found and the tail.
     */
    private String _generateWarningMessageForNonQualifiedDisks()
    {
        String warningMessage = "";

        NonOdfuQualifiedDiskReason nonQualifiedDisksReasons =
                _matcheDiskTableModel.getNonQualifiedDisksReasons();

        if (_data.getEngineeringMode() == false)
        {
            // Works on a clone so that clearing the two flags leaves the model's reasons intact,
            // since they are still read below.
            NonOdfuQualifiedDiskReason otherReasons = nonQualifiedDisksReasons.clone();
            otherReasons.setIsRgInTransition(false);
            otherReasons.setIsSpunDown(false);

            // Example: a spun-down drive alone gives the header plus the spun-down text, while a
            // spun-down drive plus a faulted disk leaves a reason in the clone and falls to the
            // customer text.
            if ((otherReasons.isAnyReasonFound() == false) &&
               ((nonQualifiedDisksReasons.isRgInTransition() == true) ||
                (nonQualifiedDisksReasons.isSpunDown() == true)))
            {
                StringBuilder sb = new StringBuilder(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_HEADER"));

                if (nonQualifiedDisksReasons.isRgInTransition() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_TRANSITION_RG"));
                }

                if (nonQualifiedDisksReasons.isSpunDown() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_SPUN_DOWN"));
                }

                warningMessage = sb.toString();
            }
            else
            {
                // The provider name fills the placeholder in the resource pattern through
                // MessageFormat.
                String serviceProviderName = (RegCustomdata.getInstance()).getServiceProviderName();

                // customer version
                warningMessage = MessageFormat.format(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_DFU"),
                                                      serviceProviderName);
            }
        }
        else
        {
            // service version
            if (JNfxVersionManager.getInstance().IsCimomAtLeastRockiesVersion(_data.getSubsystem()) == false)
            {
                // pre-Rockies array
                warningMessage = _rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_DFU");
            }
            else
            {
                // Rockies array
                StringBuilder sb = new StringBuilder(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_HEADER"));

                // Each reason found is appended after a space, in the order transition, faulted
                // disk, degraded group, non-redundant group, spun down.
                if (nonQualifiedDisksReasons.isRgInTransition() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_TRANSITION_RG"));
                }

                if (nonQualifiedDisksReasons.isDiskFaulted() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_FAULTED_DISK"));
                }

                if (nonQualifiedDisksReasons.isRgDegraded() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_DEGRADED_RG"));
                }
                 
                if (nonQualifiedDisksReasons.isRgNonRedundant() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_NON_REDUNDANT_RG"));
                }
                 
                if (nonQualifiedDisksReasons.isSpunDown() == true)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_SPUN_DOWN"));
                }
                 
                // When the model reports no reason at all, all five texts are listed instead, so
                // the user still sees every possible cause.
                if (nonQualifiedDisksReasons.isAnyReasonFound() == false)
                {
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_TRANSITION_RG"));
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_FAULTED_DISK"));
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_DEGRADED_RG"));
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_NON_REDUNDANT_RG"));
                    sb.append(" ").append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_SPUN_DOWN"));
                }

                // The tail is appended with no leading space.
                sb.append(_rscMgr.getString("WIZARD_DRIVE_FIRMWARE_SELECTION_STEP_WARN_SERVICE_ROCKIES_TAIL"));

                warningMessage = sb.toString();
            }
        }

        return warningMessage;
    }

    /**
     * Resets the disk side to its empty state: no rows, no warning and Next disabled. It is used
     * on each reload and when the recommended filter drops a non-recommended selection.
     */
    private void _clearMatchedDisks()
    {
        _matcheDiskTable.clearAllRows();
        _hasNoneQualifiedDisks = false;
        _adjustWarningMessageLabel();
        _navigator.setNextEnabled(false);
    }

    /**
     * Combo entry that pairs the displayed text with the disk count that updateDataModel stores.
     */
    private static class ConcurrentUpgradeOption
    {
        private String _message = "";
        private int _num = MIN_CONCURRENT_UPGRADE_DISK;

        public ConcurrentUpgradeOption(String message, int num)
        {
            _message = message;
            _num = num;
        }

        public int getNumber()
        {
            return _num;
        }

        @Override
        public String toString()
        {
            // The combo shows this text; a null message shows as an empty entry.
            return (_message == null) ? "" : _message;
        }
    }
}
