/*
 * Shows the progress of a disk firmware upgrade run through an AbstractService. The constructor
 * registers status, timeout and error listeners, then starts the upgrade (only when hosted in
 * ODFUStatusStep or DiskConvertStatusStep) and starts polling on a background worker. Service
 * callbacks are reposted to the Swing event thread. There, the first disk or overall status
 * notification replaces the waiting message with a split pane: a ProgressPane (bar, estimated
 * time, stop button) on top and a DetailPane (summary labels and a disk tree table) below. Between
 * polls, a one-second Swing timer counts the estimate down and the elapsed time up. A terminal
 * status or a fatal error runs cleanUp and fills in the hosting step's wizard data; for disk
 * conversions it also writes a report file and may delete the firmware file.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.core.logging.FxCoreLevel;
import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.guitoolkit.displaybuilders.FxDefaultDisplayBuilder;
import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.guitoolkit.table.FxDefaultTableModel;
import com.emc.guitoolkit.table.FxTableRow;
import com.emc.guitoolkit.table.IFxTableModel;
import com.emc.guitoolkit.table.renderers.FxDisplayableCellRenderer;
import com.emc.guitoolkit.tablecontrol.FxTableControl;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.plugins.siw.DiskConvert.ConversionDisks;
import com.emc.navisphere.gui.plugins.siw.DiskConvert.ConversionSummary;
import com.emc.navisphere.gui.plugins.siw.DiskConvert.DiskConvertStatusStep;
import com.emc.navisphere.gui.plugins.siw.DiskConvert.DiskConvertWizardData;
import com.emc.navisphere.gui.plugins.siw.common.ISiwConstants;
import com.emc.navisphere.gui.plugins.siw.common.ui.WaitingMessagePanel;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUConstant;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUDisks;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUErrorListener;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUOverallStatus;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUStatusListener;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUTimeoutListener;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DiskInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ODFUException;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ProgressInfo;
import com.emc.navisphere.gui.plugins.utilities.ResourceUtil;
import com.emc.navisphere.gui.plugins.utilities.UndragableSplitPane;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryUtility;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

public class ODFUStatusGUI extends FxPanel {
    /**
     * All user-visible text and icons come from the DFUStatus resource set through this manager.
     * The strings below are read once, when the class loads.
     */
    private static final JNfxResourceManager _rscMgr = new JNfxResourceManager("DFUStatus");
    /**
     * Placeholder that every value label and root title starts with. Later code compares text
     * against it with equals, or contains for root titles, to find values that were never filled
     * in.
     */
    private static String _retrievingInfoString = _rscMgr.getString("DFU_RETRIEVING_INFORMATION");
    private static String _inforUnavailable = _rscMgr.getString("DFU_INFORMATION_UNAVAILABLE");
    private static String _timeFormat = _rscMgr.getString("DFU_TIME_DISPLAY_FMT");

    /**
     * Suffix of the conversion report file. _outputToRepository prefixes it with the current time
     * in milliseconds, so each report gets its own name under the Logs working location.
     */
    private static final String REPORT_LOG_FILE = "_report.txt";
    private UndragableSplitPane _jsp;
    private ProgressPane _progressPane;
    private DetailPane _detailPane;
    /**
     * Hosting panel. Its runtime type decides whether the upgrade is started, whether a trial run
     * is allowed, whether an IDLE status is shown, and whether wizard data is written on
     * completion.
     */
    private FxPanel _parent;
    private AbstractService _ODFUService;
    private DFUStatusListener _DFUstatusListener;
    private DFUTimeoutListener _DFUTimeoutListener;
    private DFUErrorListener _DFUErrorListener;
    /**
     * Set once by _initGUIIfNecessary. Progress updates and the completion path check it before
     * touching the panes, which do not exist until then.
     */
    private boolean _hasInited = false;
    // Timer used to update the estimated and elapsed time
    private Timer _timer;
    /**
     * Tick period of the time timer. increaseElapsedTime adds this value per tick, and
     * decreaseEstimatedTime subtracts it.
     */
    private static final int GUI_UPDATE_PERIOD_IN_MILLISEC = 1 * 1000;
    private IFxCoreLogger _logger = null;
    // While rebuilding, the estimated time is not counted down
    private boolean _isRebuilding = false;
    // The upgrade state
    private DFUConstant.DFUOverallStatusType _DFUOverallStatusType = DFUConstant.DFUOverallStatusType.IDLE;
    // Store the exception to avoid duplicate error dialog or panel
    private Set<ODFUException> _exceptions = new HashSet<ODFUException>();

    // Store the disks that are in upgrading status if upgrade timeout occurs
    private List<DiskInfo> _timeoutDisks = new ArrayList<DiskInfo>();
    /**
     * Set only after cancelDFU returns without an exception. While it is true, in-progress
     * statuses are displayed as STOPPING.
     */
    private boolean _isODFUStopCmdExecuted = false;

    /**
     * Passes no firmware files, a concurrency of -1 and no high-parallel mode. Polling is still
     * started, and a start call is made only if the parent is one of the two step types.
     */
    public ODFUStatusGUI(FxPanel parent, AbstractService service) {
        this(parent, service, null, -1, false);
    }

    /**
     * Order matters here: the waiting message and the listeners are in place before the worker
     * runs, so notifications produced once polling starts reach this panel.
     */
    public ODFUStatusGUI(FxPanel parent, AbstractService service, final List<FirmwareFileInfo> files, final int concurrentDfuCount, final boolean isHighParallel) {
        super();
        _parent = parent;
        _ODFUService = service;
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(600, 450));

        _logger = FxCoreLogManager.getCoreLogger(this);
        _showInitMsg();
        _registerODFUListeners();

        // Starting the upgrade and starting polling both run on a background worker so the event
        // thread stays free. An ODFUException from either is kept in the worker and handled in
        // done().
        FxCoreSwingWorker startODFU = new FxCoreSwingWorker() {
            ODFUException exception = null;

            public Object doInBackground() {
                try {
                    boolean isTrialRunEnabled = true;

                    // If disk conversion to create parity or RG, disable the trial run
                    if(_parent instanceof DiskConvertStatusStep){
                        isTrialRunEnabled = false;
                    }

                    // Only the wizard status steps launch an upgrade; with any other parent the
                    // worker only starts polling. isHighParallel selects startHighParallelDFU,
                    // which is not given concurrentDfuCount; otherwise the count goes to startDFU.
                    if (_parent instanceof ODFUStatusStep || _parent instanceof DiskConvertStatusStep) {
                        if (isHighParallel) {
                            _ODFUService.startHighParallelDFU(files, false, new ArrayList<FirmwareFileInfo>(), false, isTrialRunEnabled, true);
                        } else {
                            _ODFUService.startDFU(files, false, new ArrayList<FirmwareFileInfo>(), concurrentDfuCount, false, isTrialRunEnabled);
                        }
                    }
                    _ODFUService.startPolling();
                } catch (ODFUException e) {
                    exception = e;
                    _logger.exception(e);
                }
                return null;
            }

            // Runs on the event thread after doInBackground. On failure the state becomes FAILED
            // and the error panel replaces the view; that panel also runs _updateWhenComplete.
            public void done() {
                if (exception != null) {
                    _parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    _DFUOverallStatusType = DFUConstant.DFUOverallStatusType.FAILED;
                    _showErrorPanel(exception);
                }
            }
        };
        startODFU.execute();
    }
    
    /**
     * After a successful disk conversion, deletes the selected firmware file. This happens only
     * when the wizard data asks for the firmware to be protected and no disk is left
     * non-qualified, failed or remaining. A delete failure is only logged, so completion goes on
     * unaffected.
     */
    private void _removeFirmwareFiles(){
        if((_parent instanceof DiskConvertStatusStep)){
            ODFUWizardData dataModel = (ODFUWizardData) ((DiskConvertStatusStep) _parent).getDataModel();
            
            if (dataModel.needProtectFirmware() && _isRemoveAllowed(dataModel)) {
                List<FirmwareFileInfo> filesToDelete = new ArrayList<FirmwareFileInfo>();
                filesToDelete.add(dataModel.getSelectedFirmwareFile());
                try{
                    _ODFUService.deleteFirmwareFile(filesToDelete);
                }catch(ODFUException oe){
                    _logger.exception("Failed to delete the firmware files: " + oe.getMessage(), oe);
                }
            }
        }
    }
    
    /**
     * Reads the three leftover lists from the service's DFUDisks and allows removal only when all
     * three are empty. For example, counts of 0 non-qualified, 1 failed and 0 remaining give
     * false.
     */
    private boolean _isRemoveAllowed(ODFUWizardData data){
        int nonQualifiedDiskCount = _ODFUService.getDFUDisks().getNonQualifiedDisks().size();
        int failedCount = _ODFUService.getDFUDisks().getFailedDisks().size();
        int remainingCount = _ODFUService.getDFUDisks().getRemainingDisks().size();
        
        boolean hasLeftoverDisks = nonQualifiedDiskCount > 0 || failedCount > 0 || remainingCount > 0;
        
        return !hasLeftoverDisks;
    }

    /**
     * Creates and registers the three service listeners. Each callback reposts its work with
     * invokeLater, so every Swing change happens on the event thread whatever thread the service
     * calls from. The listener objects are kept in fields so _deregisterODFUListeners can remove
     * the same instances.
     */
    private void _registerODFUListeners() {
        _DFUstatusListener = new DFUStatusListener() {
            // Lets the first disk notification through unconditionally, even one with null or
            // unchanged disks, so the GUI gets built. Later notifications are filtered.
            private boolean _diskStatusInitialized = false;

            public void onDiskStatusChange(final DFUDisks disks) {
                // The filter runs on the calling thread before anything is queued, so an unchanged
                // update causes no event-thread work. A null DFUDisks that does get through is
                // ignored by the table model's update.
                if (_diskStatusInitialized && (disks == null || disks.isStatusChanged() != true)) {
                    // Avoid update the disk if there is no status change.
                    _logger.info("Omit the disk status change notification since there is no status change.");
                    return;
                }
                _diskStatusInitialized = true;

                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        _initGUIIfNecessary();
                        if (_detailPane == null) {
                            return;
                        }
                        _detailPane.updateDisks(disks);
                        _detailPane.update();
                    }
                });
            }

            public void onOverallStatusChange(final DFUOverallStatus status) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The field is set before the display override below. The switch therefore
                        // acts on the reported state even when the label is forced to STOPPING.
                        _DFUOverallStatusType = status.getOverallStatus();
                        // Do not show status UI if it is trial run
                        if (!status.isTrialRun()
                                && ((_DFUOverallStatusType != DFUConstant.DFUOverallStatusType.IDLE)
                                // Okay to show when dialog is shown by SIW GUI
                                || (_parent instanceof ODFUStatusStep && !(_parent instanceof DiskConvertStatusStep)))) {
                            // This branch is taken for any non-trial status other than IDLE, and
                            // for IDLE only under a plain ODFUStatusStep. A trial-run status, or
                            // IDLE under DiskConvertStatusStep, goes to _showInfoUnavailable
                            // instead, whose cleanUp ends listening and polling.
                            _parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                            // Show STOPPING prompt to indicate the current stopping progress.
                            if (_isODFUStopCmdExecuted && status.isInProgress()) {
                                // Only the status object handed to the detail pane changes here.
                                // For example, after a successful stop command a RUNNING report is
                                // displayed as STOPPING, while the switch still takes the RUNNING
                                // branch and keeps the timer going.
                                status.setOveralStatus(DFUConstant.DFUOverallStatusType.STOPPING.getCode());
                            }

                            // Builds the panes here if the disk listener has not already done so,
                            // because _detailPane is used right after without a null check.
                            _initGUIIfNecessary();
                            _detailPane.updateOverallStatus(status);

                            // If status is REBUILDING or RUNNING or STOPPING, show the status panel and wait until completion.
                            switch (_DFUOverallStatusType) {
                                // Status types without a case, such as IDLE, only refresh the
                                // detail pane below. RUNNING falls through to STOPPING, so both
                                // keep the one-second timer going.
                                case RUNNING:
                                    // Rebuilding is over: the estimated time counts down again.
                                    _isRebuilding = false;
                                    //  do not "break" here so control falls into the next case
                                case STOPPING:
                                    _startTimeUpdateTimer();
                                    break;
                                // ABORTED falls into FAILED: both grey out the progress bar and
                                // end monitoring through _updateWhenComplete.
                                case ABORTED:
                                    //  do not "break" here so control falls into the next case
                                case FAILED:
                                    _progressPane.disableProgressBar();
                                    _updateWhenComplete();  /* fall into this case if aborted or failed */
                                    break;
                                // Monitoring ends first. The firmware removal then reads disk
                                // counts from the service's DFUDisks, which cleanUp does not
                                // clear.
                                case SUCCESS:
                                    _updateWhenComplete();
                                    
                                    // Disk conversions
                                    _removeFirmwareFiles();
                                    
                                    break;
                                case REBUILDING:
                                    // Until RUNNING is reported again, the estimated time stops
                                    // counting down, while the elapsed time keeps rising.
                                    _isRebuilding = true;
                                    _startTimeUpdateTimer();
                                    break;

                            }
                            _detailPane.update();
                        } else {
                            //  if we don't know the status, tell the user we can't get it
                            _showInfoUnavailable();
                        }
                    }
                });
            }

            // Progress reports are dropped until the panes exist and are not replayed, so the bar
            // stays at zero until the first report that arrives after the GUI is built.
            public void onProgressUpdate(final ProgressInfo progress) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!_hasInited)
                            return;
                        if (_progressPane == null)
                            return;
                        _progressPane.updateProgress(progress.getProgress());
                        // The estimate restarts the countdown only when it differs from the last
                        // reported value (see updateEstimatedTime).
                        _progressPane.updateEstimatedTime(progress.getEstimatedTime());
                        _progressPane.update();
                    }
                });
            }
        };
        _ODFUService.addStatusListener(_DFUstatusListener);

        _DFUTimeoutListener = new DFUTimeoutListener() {
            // Shows the stop-timeout message with the service provider name, then re-enables the
            // stop button so the user can send the stop command again.
            public void onStopTimeout() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JNfxMessageBox.showMessage(MessageFormat.format(_rscMgr.getString("DFU_STOPTIMEOUT_MESSAGE"),
                                RegCustomdata.getInstance().getServiceProviderName()),
                                _rscMgr.getString("DFU_TIMEOUT_TITLE"));
                        _progressPane.setStopButtonState(true);
                    }
                });
            }

            // Each disk is announced only once: disks already in _timeoutDisks are skipped, and if
            // all disks in a callback were reported before, no message appears. For example,
            // callbacks with disks A,B and then B,C list A and B first, then only C. cleanUp
            // clears the list.
            public void onUpgradeTimeout(final List<DiskInfo> disksInfo) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (DiskInfo diskInfo : disksInfo) {
                            if (!_timeoutDisks.contains(diskInfo)) {
                                _timeoutDisks.add(diskInfo);
                                stringBuilder.append(diskInfo.getDiskID()).append("\n");
                            }
                        }

                        String timeoutDiskList = stringBuilder.toString();
                        if (timeoutDiskList.equals(""))
                            return;

                        JNfxMessageBox.showMessage(MessageFormat.format(_rscMgr.getString("DFU_UPGRADTIMEOUT_MESSAGE"),
                                timeoutDiskList),
                                _rscMgr.getString("DFU_TIMEOUT_TITLE"));
                    }
                });
            }

            public void onWaitingTimeout() {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JNfxMessageBox.showMessage(_rscMgr.getString("DFU_WAITINGTIMEOUT_MESSAGE"),
                                _rscMgr.getString("DFU_TIMEOUT_TITLE"));
                    }
                });
            }
        };
        _ODFUService.addTimeoutListener(_DFUTimeoutListener);

        _DFUErrorListener = new DFUErrorListener() {
            // Every service error goes through _showError on the event thread, which chooses
            // panel, dialog or nothing by error code and drops repeats of an error still being
            // handled.
            public void onErrorOccured(final ODFUException e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        _showError(e);
                    }
                });
            }
        };
        _ODFUService.addErrorListener(_DFUErrorListener);
    }

    /**
     * Ends monitoring: cleanUp stops the timer, removes the listeners and stops polling before the
     * final state is drawn. The pane updates are skipped when the GUI was never built, for example
     * when the start worker failed before any notification. For an ODFUStatusStep parent, it then
     * records the final status and the per-category disk counts in the wizard data and enables
     * Next.
     */
    private void _updateWhenComplete() {
        cleanUp();
        if (_hasInited) {
            _progressPane.updateWhenComplete();
            _detailPane.updateWhenComplete();
        }

        ODFUStatusStep step = null;
        ODFUWizardData dataModel = null;
        if (_parent instanceof ODFUStatusStep) {
            step = (ODFUStatusStep) _parent;
            dataModel = (ODFUWizardData) step.getDataModel();
            dataModel.setODFUStatus(_DFUOverallStatusType);
            DFUDisks dfuDisks = _ODFUService.getDFUDisks();
            // Holds the DFUDisks monitor, the same one DiskTreeTableModel.loadData locks, while
            // the counts and the conversion report are read, so these reads do not interleave with
            // the table's refresh.
            synchronized (dfuDisks) {
                dataModel.setNumOfCompletedDisks(dfuDisks.getCompletedDisks().size());
                dataModel.setNumOfFailedDisks((dfuDisks.getFailedDisks().size()));
                dataModel.setNumOfRemainingDisks(dfuDisks.getRemainingDisks().size());
                dataModel.setNumOfNonQualifiedDisks(dfuDisks.getNonQualifiedDisks().size());
                // For disk conversions, the report entry, end time and report file are all
                // produced while the lock is still held.
                if(_parent instanceof DiskConvertStatusStep){
                    _updateConversionReport((DiskConvertWizardData)dataModel, dfuDisks);
                    ((DiskConvertWizardData)dataModel).setEndTime(new Date(System.currentTimeMillis()));
                    _outputToRepository((DiskConvertWizardData)dataModel);
                }
            }
            // The in-progress flag is cleared and Next is enabled only after all counts are
            // stored.
            dataModel.setIsODFUInProgress(false);
            step.setNextButtonState(true);
        }
    }
    
    
    /**
     * Appends the conversion summary text to a new file in the repository's Logs working location,
     * named by the current millisecond time. getBytes() encodes with the platform default charset.
     * Open and write failures are logged and not rethrown. The stream is closed in a separate
     * step, so a close failure is also only logged.
     */
    private void _outputToRepository(DiskConvertWizardData data){
        FileOutputStream output = null;
        try{
            File logDir = new File(SMSRepositoryUtility.getWorkingLocation("Logs"));
            String fileName = String.valueOf(System.currentTimeMillis()) + REPORT_LOG_FILE;
            File reportFile = new File(logDir, fileName);
            output = new FileOutputStream(reportFile, true);
            
            ConversionSummary report = data.getConversionSummary();
            if(output != null){
                output.write(report.generateSummaryContent().getBytes());
            }
        }catch(FileNotFoundException ffe){
            _logger.exception(ffe);
        }catch(IOException ioe){
            _logger.exception(ioe);
        }
        
        try{
            if(output != null)
                output.close();
        }catch(IOException ioe){
            _logger.exception(ioe);
        }        
    }
    
    /**
     * Adds one entry to the conversion summary, keyed by the selected firmware file name. It holds
     * the conversion mode, the completed disks (added per mode) and the failed, non-qualified and
     * remaining lists from the service.
     */
    private void _updateConversionReport(DiskConvertWizardData data, DFUDisks disks){
        String fwName = data.getSelectedFirmwareFile().getName();
        DiskConvertWizardData.ConversionMode mode = data.getConversionMode();
        ConversionDisks rebuildStatus = new ConversionDisks();
        rebuildStatus.setConversionMode(mode);
        rebuildStatus.addCompletedDisks(mode, disks.getCompletedDisks());
        rebuildStatus.setFailedDisks(disks.getFailedDisks());
        rebuildStatus.setNonQualifiedDisks(disks.getNonQualifiedDisks());
        rebuildStatus.setRemainingDisks(disks.getRemainingDisks());
        
        data.getConversionSummary().addConversionFWDisks(fwName, rebuildStatus);
    }

    /**
     * Removes the same listener instances registered in _registerODFUListeners. Does nothing when
     * no service was given.
     */
    private void _deregisterODFUListeners() {
        if (_ODFUService == null) {
            return;
        }
        _ODFUService.removeStatusListener(_DFUstatusListener);
        _ODFUService.removeTimeoutListener(_DFUTimeoutListener);
        _ODFUService.removeErrorListener(_DFUErrorListener);
    }

    /**
     * Disables Next for either step type and shows the wait cursor until the first displayed
     * status or an error restores it. The WaitingMessagePanel stays in NORTH until
     * _initGUIIfNecessary, or an error or info panel, calls removeAll.
     */
    private void _showInitMsg() {
        if (_parent instanceof ODFUStatusStep) {
            ((ODFUStatusStep) _parent).setNextButtonState(false);
        }
        
        if(_parent instanceof DiskConvertStatusStep){
            ((DiskConvertStatusStep) _parent).setNextButtonState(false);
        }
        
        _parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The initGUI will only be called upon first status notification.
        // Within this time frame, show "please wait" msg to prevent white screen
        add(new WaitingMessagePanel(), BorderLayout.NORTH);
    }

    /**
     * Before the panes exist, reports 0 through the same DFU_PERCENTAGE pattern, so callers always
     * get a formatted string.
     */
    public String getPercentComplete() {
        if (_progressPane == null) {
            return MessageFormat.format(_rscMgr.getString("DFU_PERCENTAGE"), "0");
        }
        return _progressPane.getPercentComplete();
    }

    /**
     * Used when a status cannot be shown. It runs cleanUp, so the listeners are removed, the timer
     * stops and polling ends, then replaces the whole view with an icon and a message.
     */
    private void _showInfoUnavailable() {
        cleanUp();
        // Replace everything in this Component with the Error panel.
        removeAll();

        // change the cursor from the 'wait' cursor to the normal cursor
        _parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        JPanel panel = new JPanel(new BorderLayout());

        ImageIcon icon = _rscMgr.getIcon("DFU_INFO_UNAVAILABLE_ICON");

        JLabel iconLabel = new JLabel();
        iconLabel.setOpaque(true);
        iconLabel.setIcon(icon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        String message = _rscMgr.getString("DFU_INFO_UNAVAILABLE_MESSAGE");
        JLabel textLabel = new JLabel(message);
        textLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
        textLabel.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(iconLabel, BorderLayout.WEST);
        panel.add(textLabel, BorderLayout.CENTER);

        add(panel, BorderLayout.CENTER);

        update();
    }

    /**
     * Reports the exception's localized message in an error message box and leaves the current
     * view in place.
     */
    private void _showErrorDialog(ODFUException e) {
        String dialogTitle = _rscMgr.getString("DFU_ERROR_DIALOG_TITLE");
        JNfxMessageBox.showErrorMessage(e.getLocalizedMessage(), dialogTitle);
    }

    /**
     * First ends monitoring through _updateWhenComplete, so the wizard data and the Next button
     * are settled, then replaces the view with a large failure icon and the message. A null
     * exception shows the generic DFU_ERROR_MESSAGE instead.
     */
    private void _showErrorPanel(ODFUException e) {
        _updateWhenComplete();
        removeAll();

        ImageIcon icon = _rscMgr.getIcon("DFU_FAILED_LARGE_ICON");
        JLabel iconLabel = new JLabel();
        iconLabel.setOpaque(true);
        iconLabel.setIcon(icon);
        iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));

        String message = null;
        if (e != null) {
            message = e.getLocalizedMessage();
        } else {
            message = _rscMgr.getString("DFU_ERROR_MESSAGE");
        }

        // ResourceUtil.formatToHtmlString converts the message so the JLabel renders it as HTML.
        JLabel messageLabel = new JLabel(ResourceUtil.formatToHtmlString(message));

        // The panel switches from BorderLayout to GridBagLayout here. The icon keeps its natural
        // size in column 0, while the message in column 1 gets weightx 1 and fills the spare
        // width.
        setLayout(new GridBagLayout());
        GridBagConstraints gbConstraints = new GridBagConstraints();

        // set the default constraints
        gbConstraints.weightx = 0;
        gbConstraints.fill = GridBagConstraints.NONE;
        gbConstraints.weighty = 0;
        gbConstraints.gridwidth = 1;
        gbConstraints.anchor = GridBagConstraints.WEST;
        // add the icon to the first column
        gbConstraints.gridx = 0;
        gbConstraints.gridy = 0;
        add(iconLabel, gbConstraints);

        // add the message label to the next column, to allow it to resize
        gbConstraints.gridx = 1;
        gbConstraints.gridy = 0;
        gbConstraints.weightx = 1;
        gbConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(messageLabel, gbConstraints);

        update();
    }

    /**
     * Restores the default cursor first. An exception stays in _exceptions only while it is
     * handled: add returns false for one equal to an exception already being handled, and that
     * repeat is ignored. The final remove lets the same error be shown again later. Start,
     * disk-list, overall-status and disk-status failures end monitoring with the error panel; a
     * cancel failure only shows a dialog; other codes are ignored.
     */
    private void _showError(ODFUException e) {
        _parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // If exception is not specified, then show error panel
        if (e == null) {
            _showErrorPanel(null);
            return;
        }

        // Store the exception. If the same exception has been thrown, ignore it
        if (!_exceptions.add(e)) {
            return;
        }

        switch (e.getCode()) {
            case START_ODFU_FAILED:
            case GET_ALL_DISK_DEVICES_FAILED:
            case GET_OVERALL_STATUS_FAILED:
            case GET_DISK_STATUS_FAILED:
                _showErrorPanel(e);
                break;
            case CANCEL_ODFU_FAILED:
                _showErrorDialog(e);
                break;
            default:
                break;
        }

        _exceptions.remove(e);
    }

    /**
     * Runs once. Swaps the waiting message for a vertical split pane with the progress pane on top
     * and the detail pane below.
     */
    private void _initGUIIfNecessary() {
        if (_hasInited)
            return;
        _hasInited = true;
        removeAll();
        _progressPane = new ProgressPane();
        _detailPane = new DetailPane();
        _jsp = new UndragableSplitPane(JSplitPane.VERTICAL_SPLIT, _progressPane.getMainPanel(),
                _detailPane.getMainPanel());
        add(_jsp, BorderLayout.CENTER);
        update();
    }

    /**
     * Revalidate comes before repaint so added or removed children are laid out before they are
     * drawn.
     */
    public void update() {
        revalidate();
        repaint();
    }

    /**
     * stopPolling runs on a background worker so the calling thread does not wait for the service.
     * The worker's done() has nothing to do.
     */
    private void _stopPolling() {
        if (_ODFUService == null) {
            return;
        }

        FxCoreSwingWorker stopPolling = new FxCoreSwingWorker() {
            public Object doInBackground() {
                _ODFUService.stopPolling();
                return null;
            }

            public void done() {
            }
        };

        stopPolling.execute();
    }

    /**
     * Public, so the hosting step can end monitoring as well; it also runs on every completion,
     * error-panel and info-unavailable path. It stops the timer, removes the listeners, forgets
     * handled exceptions and already reported timeout disks, and stops polling in the background.
     */
    public void cleanUp() {
        _stopTimer();
        _deregisterODFUListeners();
        if (_exceptions != null)
            _exceptions.clear();
        if (_timeoutDisks != null)
            _timeoutDisks.clear();
        _stopPolling();
    }
    
    


    // private methods
    private void _startTimeUpdateTimer() {
        // At most one timer is ever created. A running timer is left alone and a stopped one is
        // restarted, so repeated RUNNING or REBUILDING reports never stack timers.
        if (_timer != null && _timer.isRunning() == true) {
            return;
        }
        // Restart the existing timer if it has been stopped
        if (_timer != null) {
            _timer.start();
            return;
        }
        // Swing timer actions run on the event thread. On each tick the countdown pauses while
        // rebuilding, but the elapsed time always grows by one period. The panes exist here
        // because this method is reached only from the overall-status handler, after
        // _initGUIIfNecessary.
        ActionListener al = new AbstractAction() {
            public void actionPerformed(ActionEvent actionEvent) {
                if (_isRebuilding != true) {
                    _progressPane.decreaseEstimatedTime();
                }
                _detailPane.increaseElapsedTime();
            }
        };
        _timer = new Timer(GUI_UPDATE_PERIOD_IN_MILLISEC, al);
        _timer.start();
    }

    private void _stopTimer() {
        // Only a running timer is stopped; _startTimeUpdateTimer can restart the same instance
        // later.
        if (_timer != null && _timer.isRunning() == true) {
            _timer.stop();
        }
    }

    // inner class
    class ProgressPane {
        /**
         * Top half of the view: the overall progress bar, the estimated remaining time shown in
         * its titled border, and the stop button. _progressContainer is the panel handed to the
         * split pane.
         */
        private JPanel _progressContainer;
        private JProgressBar _overallProgressBar;
        private TitledBorder _overallBorder;
        private JPanel _overallPanel;
        private JButton _stopBtn;
        private String _title;
        /**
         * Countdown in milliseconds, lowered by one period on each timer tick.
         */
        private long _estimatedTime = 0;
        /**
         * Last estimate reported by the service. The countdown restarts from it when it runs out,
         * and repeated reports of the same value are ignored.
         */
        private long _lastEstimatedTime = 0;

        public ProgressPane() {
            _initGUI();
        }

        /**
         * When the remaining estimate is at or below one period, it is restored to the last
         * reported value instead of reaching zero, and the title is not changed on that tick. For
         * example, with 3000 reported, ticks show 2000, then 1000; the next tick silently resets
         * the value to 3000, so the title stays at 1000, and the tick after that shows 2000 again.
         */
        public void decreaseEstimatedTime() {
            // Reset estimated time
            if (_estimatedTime <= GUI_UPDATE_PERIOD_IN_MILLISEC) {
                resetEstimatedTime();
                return;
            }
            _estimatedTime -= GUI_UPDATE_PERIOD_IN_MILLISEC;
            _overallBorder.setTitle(_title + ODFUUtility.processTime(_estimatedTime, _timeFormat));
            _overallPanel.repaint();
        }

        /**
         * JProgressBar.getPercentComplete gives the fraction of the 0 to 100 range. It is
         * multiplied by 100 and truncated to an int, so 0.457 gives 45.
         */
        public String getPercentComplete() {
            if (_overallProgressBar == null) {
                return MessageFormat.format(_rscMgr.getString("DFU_PERCENTAGE"), "0");
            }
            return MessageFormat.format(_rscMgr.getString("DFU_PERCENTAGE"),
                    ((int) (_overallProgressBar.getPercentComplete() * 100)));
        }

        private void _initGUI() {
            // Initiate controls
            _stopBtn = new JButton(_rscMgr.getString("STOP_BUTTON"));
            _stopBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    int result = JNfxMessageBox.showConfirmationMessage(
                            _rscMgr.getString("DFU_STOP_MESSAGE"), _rscMgr.getString("DFU_STOP_TITLE"));
                    if (result == JNfxMessageBox.YES) {
                        // On confirmation the button is disabled at once, so a second stop cannot
                        // be sent, and cancelDFU runs on a background worker. The stop flag is set
                        // only when that call returns normally. On failure the error is shown (a
                        // cancel failure code gives a dialog) and the button is enabled again. The
                        // stop-timeout listener also re-enables it.
                        setStopButtonState(false);
                        FxCoreSwingWorker stopODFU = new FxCoreSwingWorker() {
                            ODFUException exception = null;

                            public Object doInBackground() {
                                try {
                                    _ODFUService.cancelDFU();
                                    _isODFUStopCmdExecuted = true;
                                } catch (ODFUException ex) {
                                    exception = ex;
                                    _logger.exception(ex);
                                }
                                return null;
                            }

                            public void done() {
                                if (exception != null) {
                                    _showError(exception);
                                    setStopButtonState(true);
                                }
                            }
                        };
                        stopODFU.execute();
                    }
                }
            });
            _overallProgressBar = new JProgressBar();
            _overallProgressBar.setMaximum(100);
            _overallProgressBar.setStringPainted(true);
            _overallPanel = new JPanel(new BorderLayout());
            _title = _rscMgr.getString("OVERALL_PROGRESS_TITLE");
            // The border title is the progress label followed by the estimate text. It shows the
            // placeholder until the first estimate arrives.
            _overallBorder = BorderFactory.createTitledBorder(_title + _retrievingInfoString);
            _overallPanel.setBorder(_overallBorder);
            _overallPanel.add(_overallProgressBar, BorderLayout.CENTER);
            _overallPanel.add(_stopBtn, BorderLayout.EAST);
            
            _progressContainer = new JPanel(new GridLayout(1, 1));
            _progressContainer.add(_overallPanel);
            _progressContainer.setMaximumSize(_progressContainer.getPreferredSize());
        }

        public void setStopButtonState(boolean state) {
            _stopBtn.setEnabled(state);
        }

        public void disableProgressBar() {
            _overallProgressBar.setEnabled(false);
        }

        public JPanel getMainPanel() {
            return _progressContainer;
        }

        public void updateProgress(int percent) {
                // The bar's model keeps its value within its range, so reported percentages
                // outside 0 to 100 show as the nearest bound.
                _overallProgressBar.setValue(percent);
        }

        /**
         * Once the run has ended, the estimate shows as zero time and the stop button is disabled.
         */
        public void updateWhenComplete() {
            _stopBtn.setEnabled(false);
            _overallBorder.setTitle(_title + ODFUUtility.processTime(0, _timeFormat));
        }

        /**
         * A new estimate restarts the countdown from that value. The same value reported again is
         * ignored, so polls that repeat it do not undo the ticks already counted down. For
         * example, after a report of 60000, five ticks bring it to 55000, and a repeated 60000
         * leaves 55000 shown.
         */
        public void updateEstimatedTime(long estimatedTime) {
            // No change, no need to execute the following
            if (_lastEstimatedTime == estimatedTime) {
                return;
            }
            _estimatedTime = estimatedTime;
            _lastEstimatedTime = _estimatedTime;
            _overallBorder.setTitle(_title + ODFUUtility.processTime(_estimatedTime, _timeFormat));
        }

        public void update() {
            _progressContainer.revalidate();
            _progressContainer.repaint();
        }

        /**
         * Restores the countdown to the last reported estimate; decreaseEstimatedTime calls it
         * when the countdown runs out.
         */
        public void resetEstimatedTime() {
            _estimatedTime = _lastEstimatedTime;
        }
    }

    /**
     * Bottom half of the view: summary labels (start time, elapsed time, firmware file, status)
     * above a tree table of disks grouped by category. The elapsed time is kept here and advanced
     * by the timer after the service supplies a first value.
     */
    class DetailPane {
        private DiskTreeTableModel _diskTableModel;
        private FxPanel _mainPanel;
        private JPanel _summaryPanel;
        private JPanel _diskInfoPanel;
        private TitledBorder _diskBorder;
        private JLabel _timeStartedLabel;
        private JLabel _timeStartedValueLabel;
        private JLabel _upgradeStatusLabel;
        private JLabel _upgradeStatusValueLabel;
        private JLabel _timeElapsedLabel;
        private JLabel _timeElapsedValueLabel;
        private JLabel _firmwareFileLabel;
        private JLabel _firmwareFileValueLabel;
        /**
         * Elapsed milliseconds. A value of 0 means no value yet, so the next overall status
         * supplies the starting value.
         */
        private long _elapsedTime = 0;

        public DetailPane() {
            _initGUI();
        }

        private void _initGUI() {
            _initSummaryPanel();
            _initDiskInfoPanel();

            _mainPanel = new FxPanel();
            _mainPanel.setLayout(new BorderLayout());
            _mainPanel.add(_summaryPanel, BorderLayout.NORTH);
            _mainPanel.add(_diskInfoPanel, BorderLayout.CENTER);
        }

        /**
         * The table control hides its filter, button and selection panels, so only the table
         * shows. Columns 0 to 2 (name, revision, vendor) get preferred widths 180, 60 and 55. All
         * four columns use the renderer that bolds changed category rows.
         */
        private void _initDiskInfoPanel() {
            // Initiate model
            _diskTableModel = new DiskTreeTableModel();
            // Initiate controls
            FxTableControl diskInfoTableControl = new FxTableControl(_diskTableModel);
            // Disable sort because table is treetable
            diskInfoTableControl.getTable().setSortable(false);
            diskInfoTableControl.initialize();
            diskInfoTableControl.getFilterPanel().setVisible(false);
            diskInfoTableControl.getButtonPanel().setVisible(false);
            diskInfoTableControl.getSelectionPanel().getSelectedPanel().setVisible(false);
            diskInfoTableControl.getSelectionPanel().getFilteredPanel().setVisible(false);
            
            FxDefaultTable diskInfoTable = diskInfoTableControl.getTable();
            diskInfoTable.getColumnModel().getColumn(0).setPreferredWidth(180);
            diskInfoTable.getColumnModel().getColumn(1).setPreferredWidth(60);
            diskInfoTable.getColumnModel().getColumn(2).setPreferredWidth(55);
            
            diskInfoTable.getColumnModel().getColumn(0).setCellRenderer(new DiskInfoTableCellRender());
            diskInfoTable.getColumnModel().getColumn(1).setCellRenderer(new DiskInfoTableCellRender());
            diskInfoTable.getColumnModel().getColumn(2).setCellRenderer(new DiskInfoTableCellRender());
            diskInfoTable.getColumnModel().getColumn(3).setCellRenderer(new DiskInfoTableCellRender());
            // attach the mouse adapter to the table
            diskInfoTable.addMouseListener(new DiskInfoTableMouseAdapter(diskInfoTable));
            
            // Set disk information panel
            _diskInfoPanel = new FxPanel(new BorderLayout());
            _diskBorder = BorderFactory.createTitledBorder(_rscMgr.getString("DFU_DISK_BORDER_TITLE"));
            _diskInfoPanel.setBorder(_diskBorder);
            _diskInfoPanel.add(diskInfoTableControl, BorderLayout.CENTER);
        }

        /**
         * Builds four label/value rows: labels in column 0, values in column 1, each value
         * starting as the placeholder. A blank label at column 2, row 4, with weights of 1 takes
         * all spare space, which keeps the pairs packed at the top left.
         */
        private void _initSummaryPanel() {
            _summaryPanel = new JPanel(new GridBagLayout());
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // configure the layout constraints
            // set the default constraints
            gridBagConstraints.weightx = 0;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            gridBagConstraints.weighty = 0;
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridwidth = 1;

            // Add time started label
            _timeStartedLabel = new JLabel(_rscMgr.getString("DFU_TIME_STARTED"));
            _summaryPanel.add(_timeStartedLabel, gridBagConstraints);

            // Add time started value label
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 0;
            _timeStartedValueLabel = new JLabel(_retrievingInfoString);
            _summaryPanel.add(_timeStartedValueLabel, gridBagConstraints);

            // Add time elapsed label
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            _timeElapsedLabel = new JLabel(_rscMgr.getString("DFU_TIME_ELAPSED"));
            _summaryPanel.add(_timeElapsedLabel, gridBagConstraints);

            // Add time elapsed info label
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 1;
            _timeElapsedValueLabel = new JLabel(_retrievingInfoString);
            _summaryPanel.add(_timeElapsedValueLabel, gridBagConstraints);

            // Add firmware file name label
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 2;
            _firmwareFileLabel = new JLabel(_rscMgr.getString("DFU_FIRMWARE_NAME"));
            _summaryPanel.add(_firmwareFileLabel, gridBagConstraints);

            // Add firmware file name info label
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            _firmwareFileValueLabel = new JLabel(_retrievingInfoString);
            _summaryPanel.add(_firmwareFileValueLabel, gridBagConstraints);

            // Add upgrade status label
            gridBagConstraints.insets = new Insets(0, 5, 0, 0);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 3;
            _upgradeStatusLabel = new JLabel(_rscMgr.getString("DFU_UPGRADE_STATUS"));
            _summaryPanel.add(_upgradeStatusLabel, gridBagConstraints);

            // Add upgrade status label
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            _upgradeStatusValueLabel = new JLabel(_retrievingInfoString);
            _summaryPanel.add(_upgradeStatusValueLabel, gridBagConstraints);

            // add a fake component which will grab the extra space
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weightx = 1;
            gridBagConstraints.weighty = 1;
            gridBagConstraints.insets = new Insets(0, 5, 15, 0);
            gridBagConstraints.anchor = GridBagConstraints.WEST;
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.gridheight = 1;
            gridBagConstraints.gridwidth = 1;
            _summaryPanel.add(new FxLabel(), gridBagConstraints);
        }

        public FxPanel getMainPanel() {
            return _mainPanel;
        }

        public void updateOverallStatus(DFUOverallStatus status) {
            // Show elapsed time
            if (_elapsedTime == 0) {
                _elapsedTime = status.getElapsedTime();
            }
            String styledElapsedTime = ODFUUtility.processTime(_elapsedTime, _timeFormat);
            _logger.debug("Elapsed time = " + _elapsedTime);
            _logger.debug("Elapsed time as string = " + styledElapsedTime);
            _timeElapsedValueLabel.setText(styledElapsedTime);

            // Show time when upgrade started
            // If DFU is kick off just now, show the time here, otherwise, show until the complete of the DFU
            if (status.getStartTime() > 0 && _timeStartedValueLabel.getText().equals(_retrievingInfoString)) {
                // The start time is converted once: when a positive start time first arrives while
                // the label still shows the placeholder. ODFUUtility.mapTime receives the array's
                // time, the local clock in seconds and the reported start time.
                long arrayTime = status.getArrayTime();
                long currentSPTime = System.currentTimeMillis() / 1000;
                long dfuStartTime = status.getStartTime();

                String styledTimeStarted = ODFUUtility.mapTime(arrayTime, currentSPTime, dfuStartTime, _timeFormat);
                _timeStartedValueLabel.setText(styledTimeStarted);
            }

            // Update firmware file name and revision
            String firmwareFileName = status.getFirmwareFileName();
            // With a non-blank revision, the label shows name and trimmed revision through the
            // DFU_FIRMWARE_NAME_VALUE pattern. With a blank revision it shows the name alone and
            // logs a warning. With no name, the label is left untouched.
            if (firmwareFileName != null && firmwareFileName.length() > 0) {
                String firmwareFileRevision = status.getFirmwareFileRevision();
                if (firmwareFileRevision != null && firmwareFileRevision.trim().length() != 0) {
                    String firmwareFileNameValue = MessageFormat.format(_rscMgr.getString("DFU_FIRMWARE_NAME_VALUE"), firmwareFileName, firmwareFileRevision.trim());
                    _firmwareFileValueLabel.setText(firmwareFileNameValue);
                } else {
                    _firmwareFileValueLabel.setText(firmwareFileName);
                    _logger.warning("Unable to get the firmware file revision. Possibe reason is the fdf file is missing on the array. Firmware file name = " + firmwareFileName);
                }
            }

            // Remember the revision being installed, shown for completed disks
            String installingFwFileRev = status.getFirmwareFileRevision();
            if (null != installingFwFileRev && !installingFwFileRev.isEmpty()) {
                _diskTableModel.setInstallingFwRevision(installingFwFileRev);
            }
            // Update upgrade status
            _upgradeStatusValueLabel.setText(_rscMgr.getString(status.getOverallStatus().getRscKey()));
        }

        /**
         * Called once per timer tick; the label is reformatted from the new total each time.
         */
        public void increaseElapsedTime() {
            // Increase time by GUI_UPDATE_PERIOD_IN_MILLISEC
            _elapsedTime += GUI_UPDATE_PERIOD_IN_MILLISEC;
            _timeElapsedValueLabel.setText(ODFUUtility.processTime(_elapsedTime, _timeFormat));
        }

        /**
         * Relabels the elapsed time as time taken. Any value still showing the placeholder becomes
         * the unavailable text, since no further updates arrive after cleanUp. The category root
         * rows are then refined for the final state.
         */
        public void updateWhenComplete() {
            // Set estimated label to "Time Takes:"
            _timeElapsedLabel.setText(_rscMgr.getString("DFU_TIME_TAKEN"));

            // If any value has not been initiated, inform the user no info available
            if (_timeElapsedValueLabel.getText().equals(_retrievingInfoString)) {
                _timeElapsedValueLabel.setText(_inforUnavailable);
            }
            if (_timeStartedValueLabel.getText().equals(_retrievingInfoString)) {
                _timeStartedValueLabel.setText(_inforUnavailable);
            }
            if (_firmwareFileValueLabel.getText().equals(_retrievingInfoString)) {
                _firmwareFileValueLabel.setText(_inforUnavailable);
            }
            if (_upgradeStatusValueLabel.getText().equals(_retrievingInfoString)) {
                _upgradeStatusValueLabel.setText(_inforUnavailable);
            }

            // Uses the outer _DFUOverallStatusType, which holds FAILED on the start-failure path
            // and the reported type otherwise.
            _diskTableModel.refineCompleteStatus(_DFUOverallStatusType);
        }

        public void updateDisks(DFUDisks disks) {
            _diskTableModel.update(disks);
        }

        public void update() {
            _mainPanel.revalidate();
            _mainPanel.repaint();
        }
    }

    /**
     * Category header row in the disk tree. Its single column is the title pattern filled with the
     * number of child disks. _statusChanged marks that its children changed while the row was
     * collapsed, and the renderer shows that mark in bold.
     */
    private static class DiskRootTableRow extends FxTableRow {
        // Hold the disk status changed information. It will be marked during DFU disk info update.
        // It will be cleared when the row is expanded or clicked.
        private boolean _statusChanged = false;
        private String _titlePattern;

        public DiskRootTableRow(String titlePattern) {
            super(new Object[0]);
            _titlePattern = titlePattern;
            // The placeholder fills the pattern until the first update supplies a count.
            setTitle(_retrievingInfoString);
        }

        /**
         * Runs after each reconciliation of the children. An expanded row drops its change mark
         * because its children are visible; a collapsed row keeps accumulating it. The title then
         * gets the child count; for example, three children give the pattern with {0} replaced by
         * 3.
         */
        public void update() {
            if (isExpanded()) {
                // Clean the status change if it is expanded, otherwise, accumulate the status
                setStatusChanged(false);
            }
            setTitle(this.getChildrenCount());
        }

        public void setTitle(Object value) {
            // The value may be a count or a string, and MessageFormat places it in the pattern's
            // first argument.
            setDataObjects(new Object[]{MessageFormat.format(_titlePattern, value)});
        }

        /**
         * The cast holds because setTitle stores only the formatted string as the row's single
         * value.
         */
        public String getTitle() {
            return (String) getValueAt(0);
        }

        public void reSetStatus() {
            _statusChanged = false;
        }

        public boolean isStatusChanged() {
            return _statusChanged;
        }

        public void setStatusChanged(boolean statusChanged) {
            this._statusChanged = statusChanged;
        }
    }

    /**
     * Tree table model with five fixed root rows: upgrading, remaining, complete, non-qualified
     * and failed. Their children are reconciled with the service's DFUDisks on every refresh,
     * keeping the existing rows of disks that stay in a category.
     */
    private static class DiskTreeTableModel extends FxDefaultTableModel {
        private static final int COLUMN_COUNT = 4;
        private String _upgradingTitle = _rscMgr.getString("ODFU_DISK_INFO_UPGRADING_PARENTROW_NAME_TEXT");
        private String _remainingTitle = _rscMgr.getString("ODFU_DISK_INFO_REMAINING_PARENTROW_NAME_TEXT");
        private String _completeTitle = _rscMgr.getString("ODFU_DISK_INFO_COMPLETE_PARENTROW_NAME_TEXT");
        private String _nonQualifiedTitle = _rscMgr.getString("ODFU_DISK_INFO_NONQUALIFIED_PARENTROW_NAME_TEXT");
        private String _failedTitle = _rscMgr.getString("ODFU_DISK_INFO_FAILED_PARENTROW_NAME_TEXT");
        private DiskRootTableRow _upgradingRoot;
        private DiskRootTableRow _remainingRoot;
        private DiskRootTableRow _completeRoot;
        private DiskRootTableRow _nonQualifiedRoot;
        private DiskRootTableRow _failedRoot;
        private DFUDisks _disks;
        private List<FxTableRow> _rows;
        /**
         * Scratch list reused by _updateTree. It is cleared at the start of each call and then
         * holds the disks kept from the previous rows.
         */
        private List<DiskInfo> originalDisks;
        /**
         * Revision being installed. Once known, it is shown as the revision of completed disks.
         */
        private String _installingFwFileRev = null;

        public DiskTreeTableModel() {
            super();
            originalDisks = new ArrayList<DiskInfo>();
            _rows = new ArrayList<FxTableRow>();
            // Set header
            String[] headers = {_rscMgr.getString("ODFU_DISK_INFO_TABLE_HEADER_DISKNAME_TEXT"),
                    _rscMgr.getString("ODFU_DISK_INFO_TABLE_HEADER_CURRENT_VERSION_TEXT"),
                    _rscMgr.getString("ODFU_DISK_INFO_TABLE_HEADER_VENDOR_TEXT"),
                    _rscMgr.getString("ODFU_DISK_INFO_TABLE_HEADER_DETAILS_TEXT")};
            setHeaders(headers);

            // Set column identifers
            String[] ids = {"ODFU_DISK_INFO_TABLE_HEADER_DISKNAME", "ODFU_DISK_INFO_TABLE_HEADER_CURRENT_VERSION",
                    "ODFU_DISK_INFO_TABLE_HEADER_VENDOR", "ODFU_DISK_INFO_TABLE_HEADER_DETAILS"};
            setColumnIdentifiers(ids);

            // Set tree table
            setTreeTable(true);

            // Create table row
            _upgradingRoot = new DiskRootTableRow(_upgradingTitle);
            // The order of the roots in _rows fixes their display order. Only the upgrading root
            // starts expanded.
            _rows.add(_upgradingRoot);
            _remainingRoot = new DiskRootTableRow(_remainingTitle);
            _rows.add(_remainingRoot);
            _completeRoot = new DiskRootTableRow(_completeTitle);
            _rows.add(_completeRoot);
            _nonQualifiedRoot = new DiskRootTableRow(_nonQualifiedTitle);
            _rows.add(_nonQualifiedRoot);
            _failedRoot = new DiskRootTableRow(_failedTitle);
            _rows.add(_failedRoot);
            setOriginalRows(_rows);
            _upgradingRoot.setExpanded(true);
            setLoadRowsOnInit(true);
        }

        /**
         * Null or empty revisions are ignored, so the last known revision stays in use.
         */
        public void setInstallingFwRevision(String revision) {
            if (null != revision && !revision.isEmpty())
                _installingFwFileRev = revision;
        }

        /**
         * Before update has supplied a DFUDisks, returns the bare roots with their placeholder
         * titles. Otherwise each category is reconciled while the DFUDisks monitor is held, so the
         * five lists are read together.
         */
        protected List<FxTableRow> loadData() {
            if (_disks == null) {
                return _rows;
            }

            synchronized (_disks) {
                List<DiskInfo> curPart = _disks.getUpgradingDisks();
                _updateTree(_upgradingRoot, curPart, DFUConstant.ODFUStatusDiskStatusType.UPGRADING);
                
                curPart = _disks.getRemainingDisks();
                _updateTree(_remainingRoot, curPart, DFUConstant.ODFUStatusDiskStatusType.RENAMING);
                
                curPart = _disks.getCompletedDisks();
                _updateTree(_completeRoot, curPart, DFUConstant.ODFUStatusDiskStatusType.COMPLETED);
                
                curPart = _disks.getNonQualifiedDisks();
                _updateTree(_nonQualifiedRoot, curPart, DFUConstant.ODFUStatusDiskStatusType.NON_QUALIFIED);
                
                curPart = _disks.getFailedDisks();
                _updateTree(_failedRoot, curPart, DFUConstant.ODFUStatusDiskStatusType.FAILED);
            }

            return _rows;
        }

        /**
         * A null argument is ignored and the last tree stays. Otherwise the new DFUDisks is stored
         * before refreshData is called to reload the rows.
         */
        public void update(DFUDisks disks) {
            if (disks == null) {
                return;
            }
            _disks = disks;
            refreshData();
        }

        /**
         * Builds the four column values: the disk ID as a displayable with the disk icon, the
         * revision, the vendor and the translated completion status. Completed disks show the
         * installing revision once it is known. A null or empty revision or vendor becomes
         * NOT_AVAILABLE_SHORT. Each call logs the vendor at debug level.
         */
        private Object[] _formatDiskData(DiskInfo data, DFUConstant.ODFUStatusDiskStatusType status) {
            Object[] value = new Object[COLUMN_COUNT];
            int index = 0;

            FxDefaultDisplayBuilder displayable = new FxDefaultDisplayBuilder(data.getDiskID(),
                    _rscMgr.getIcon("DFU_DISK_ICON"), null, null, "");
            value[index++] = displayable;

            if ((DFUConstant.ODFUStatusDiskStatusType.COMPLETED == status) && (null != _installingFwFileRev)) {
                value[index++] = _installingFwFileRev;
            }
            else{
                String diskRevision = data.getRevision();
                value[index++] = (diskRevision == null || diskRevision.length() == 0 ?
                        ISiwConstants.NOT_AVAILABLE_SHORT : diskRevision);
            }

            String diskVendor = data.getVendor();
            value[index++] = (diskVendor == null || diskVendor.length() == 0 ?
                    ISiwConstants.NOT_AVAILABLE_SHORT : diskVendor);
            value[index++] = _rscMgr.getString(data.getCompletionStatus().getRscString());

            StringBuilder sb = new StringBuilder();
            sb.append("==Vendor of Disk ").append(displayable).append(" is [")
                    .append((data.getVendor() == null) ? "empty" : data.getVendor())
                    .append("]");
            FxCoreLogManager.getCoreLogger(DiskTreeTableModel.class.getName()).log(FxCoreLevel.DEBUG, sb.toString());

            return value;
        }

        /**
         * Reconciles a root's children with the new list, matching disks by DiskInfo equality.
         * Kept disks have their row values rebuilt in place, rows of vanished disks are removed,
         * and new disks are appended; each removal or addition marks the root changed. The root is
         * collapsed during the edits, its expansion state is restored afterwards, and then its
         * title count is refreshed.
         */
        private void _updateTree(DiskRootTableRow root, List<DiskInfo> disks, DFUConstant.ODFUStatusDiskStatusType diskStatus) {
            // Set to not expanded for performance reason
            boolean isExpanded = root.isExpanded();
            root.setExpanded(false);
            // Add new disk. Remove old disk
            originalDisks.clear();
            List<FxTableRow> originalRows = root.getChildren();
            if (originalRows != null) {
                int index = 0;
                // The index advances only when a row is kept; after removeChild the next row moves
                // into the same index, which relies on getChildren returning the live child list.
                // For example, with rows A,B,C and a new list A,C: A is kept (index becomes 1), B
                // is removed, then C sits at index 1 and is kept.
                while (index < originalRows.size()) {
                    FxTableRow row = originalRows.get(index);
                    DiskInfo originalDiskInfo = (DiskInfo) row.getDataObject();
                    // If new disk info contains original disk, then do no update
                    if (disks.contains(originalDiskInfo)) {
                        originalDisks.add(originalDiskInfo);
                        // Update the row content since the status may be changed
                        row.setDataObjects(_formatDiskData(originalDiskInfo, diskStatus));
                        index++;
                        continue;
                    }

                    // Otherwise, the disk has been removed from this category
                    root.removeChild(row);
                    root.setStatusChanged(true);
                }
            }
            // Add new disks
            for (DiskInfo disk : disks) {
                if (!originalDisks.contains(disk)) {
                    root.addChild(new FxTableRow(_formatDiskData(disk, diskStatus), disk));
                    root.setStatusChanged(true);
                }
            }
            // Set the isExpanded back for the root
            root.setExpanded(isExpanded);
            root.update();
        }

        /**
         * Only FAILED changes anything. Roots whose titles still contain the placeholder, that is,
         * roots never refreshed with disk data, get the unavailable text, and the table is
         * notified. SUCCESS and all other states leave the titles as they are.
         */
        public void refineCompleteStatus(DFUConstant.DFUOverallStatusType status) {
            switch (status) {
                case SUCCESS:
                    break;
                case FAILED:
                    if (_upgradingRoot.getTitle().contains(_retrievingInfoString)) {
                        _upgradingRoot.setTitle(_inforUnavailable);
                    }
                    if (_remainingRoot.getTitle().contains(_retrievingInfoString)) {
                        _remainingRoot.setTitle(_inforUnavailable);
                    }
                    if (_completeRoot.getTitle().contains(_retrievingInfoString)) {
                        _completeRoot.setTitle(_inforUnavailable);
                    }
                    if (_nonQualifiedRoot.getTitle().contains(_retrievingInfoString)) {
                        _nonQualifiedRoot.setTitle(_inforUnavailable);
                    }
                    if (_failedRoot.getTitle().contains(_retrievingInfoString)) {
                        _failedRoot.setTitle(_inforUnavailable);
                    }
                    this.fireTableChanged(new TableModelEvent(this));
                    break;
            }
        }
    }

    /**
     * Clears a category's bold change mark when the mouse is released on it while it is expanded
     * or empty. Nothing happens when more than one row is selected; when no row is selected, the
     * row under the pointer is used.
     */
    private final class DiskInfoTableMouseAdapter extends MouseAdapter {
        private FxDefaultTable _owner;

        DiskInfoTableMouseAdapter(FxDefaultTable theTable) {
            super();
            _owner = theTable;
        }

        public void mouseReleased(MouseEvent e) {
            int index = -1;
            int[] rows = _owner.getSelectedRows();
            if (rows.length > 1) {
                // Do nothing if more than 1 row is selected
                return;
            }

            if (rows.length == 0) {
                // If no row is selected, locate the row under the mouse cursor
                index = _owner.rowAtPoint(new Point(e.getX(), e.getY()));
            } else {
                // Otherwise, gets the row selected
                index = rows[0];
            }
            // The view row index is converted to the model index before the row is looked up.
            FxTableRow row = ((IFxTableModel) _owner.getModel()).getRowAt(_owner.convertRowIndexToModel(index));
            if (row == null) {
                return;
            }
            if (row instanceof DiskRootTableRow) {
                DiskRootTableRow rootRow = (DiskRootTableRow) row;
                // If row is root and has no child or is expanded, clear the status changed
                if (rootRow.getChildrenCount() == 0 || rootRow.isExpanded() == true) {
                    rootRow.reSetStatus();
                    // The change is fired on the base model so the renderer redraws the title
                    // without bold.
                    FxDefaultTableModel model = (FxDefaultTableModel) _owner.getBaseModel();
                    model.fireTableChanged(new TableModelEvent(model));
                }
            }
        }
    }

    /**
     * Delegates each cell to FxDisplayableCellRenderer, so displayable values render with their
     * icon. It then bolds any cell of a collapsed category row that has children and a pending
     * change mark.
     */
    private static class DiskInfoTableCellRender extends DefaultTableCellRenderer {

        public DiskInfoTableCellRender() {
            this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            FxDisplayableCellRenderer displayableCellRenderer = new FxDisplayableCellRenderer();
            FxTableRow currentRow = ((IFxTableModel) table.getModel()).getRowAt(row);
            Component originalComp = displayableCellRenderer.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
            // If there is no row model, return the default component
            if (currentRow == null) {
                return originalComp;
            }
            if (currentRow instanceof DiskRootTableRow) {
                DiskRootTableRow diskRootRow = (DiskRootTableRow) currentRow;
                // If disk status is changed and not expanded and has children, then set status changed font
                if ((diskRootRow.isExpanded() != true)
                        && (diskRootRow.isStatusChanged() == true)
                        && (diskRootRow.getChildrenCount() > 0)) {
                    // The bold font copies the table font's family and size, so only the weight
                    // changes.
                    originalComp.setFont(new Font(table.getFont().getFamily(), Font.BOLD, table.getFont().getSize()));
                }
            }
            return originalComp;
        }
    }
}
