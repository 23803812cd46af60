package com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.StepDownloadStatus;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.guitoolkit.component.FxLabel;
import com.emc.guitoolkit.component.FxPanel;
import com.emc.guitoolkit.table.FxDefaultTable;
import com.emc.guitoolkit.tablecontrol.FxTableControl;
import com.emc.guitoolkit.tablecontrol.FxTableSelectionPanel;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.plugins.siw.culham.DownloadWizard.CulhamDownloadWizardData;
import com.emc.navisphere.gui.plugins.siw.culham.catalog.FileType;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.Downloadable;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.RegistrationAuthDialog;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServices;
import com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices.PowerlinkServicesException;
import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;

public class DownloadStatusStep extends JNfxWizardStep
{
    private static final String SUFFIX_CHECKSUM = ".checksum";
    private static final String CHECKSUM_SEPARATOR = ":";
    private JNfxResourceManager _rscMgr = null;
    private CulhamDownloadWizardData _data = null;
    private PowerlinkServices _powerlinkServices = null;
    private IFxCoreLogger _logger =null;
    private boolean _bInit = false;
    private Timer _timer = null;
    private FxCoreSwingWorker _initDownloadingSwingWorker;
    private FxTableControl _tableControl;
    private DownloadStatusTableModel _tableModel;
    private FxLabel _infoForTablePanel;
    private JLabel _nextPrompt;
    private JLabel _introTextArea;
    private FxPanel _mainPanel;
    private float _totalSize = 0;
    private long _startDownloadingTime;

    private boolean _shouldRefreshDisplay = true;

    protected void jbInit() throws Exception
    {
    }

    public void onInit()
    {
        _logger = FxCoreLogManager.getCoreLogger(this);
        try
        {
            _powerlinkServices = PowerlinkServices.getInstance();
        }
        catch ( Exception e )
        {
            _logger.exception(e);
        }
    }

    /**
     * Initialize the table control, set the model and the renderers.
     */
    private void _initTableControl()
    {
        // Set the model
        _tableModel = new DownloadStatusTableModel(_data.getSelectedDownloadables());

        _tableModel.setHeaders(new String[]{
                _rscMgr.getString("WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_FILENAME"),
                _rscMgr.getString("WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_STATUS"),
                _rscMgr.getString("WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_ACTION"),
                _rscMgr.getString("WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_SIZE")
        });
        _tableModel.setColumnIdentifiers(new String[]{
                "WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_FILENAME",
                "WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_STATUS",
                "WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_ACTION",
                "WIZARD_DOWNLOAD_STATUS_STEP_TABLE_HEADER_SIZE"
        });

        _tableControl = new FxTableControl(_tableModel);
        FxDefaultTable table = _tableControl.getTable();
        table.setSortable(false);

        _tableControl.initialize();

        // Panels customization
        FxTableSelectionPanel tableSelectionPanel = _tableControl.getSelectionPanel();
        tableSelectionPanel.setSelectedCountVisible(false);
        tableSelectionPanel.setFilterCountVisible(false);

        // Panels visibility
        _tableControl.getButtonPanel().setVisible(false);
        _tableControl.getFilterPanel().setVisible(false);

        // Set table cell renderer
        TableColumn tc = table.getColumnModel().getColumn(1);
        tc.setCellRenderer(new StatusCellRenderer());
        tc = table.getColumnModel().getColumn(2);
        tc.setCellRenderer(new ActionCellRenderer());
        tc.setCellEditor(new ActionCellEditor(table));
    }

    /**
     * Called initially and every time when step gets active.
     *
     * This method initializes the table and start downloading files in background
     * and "activate" the table updating timer
     * @see DownloadStatusTableModel
     */
    public void updateDisplay()
    {
        // Initialize internal data
        if( !_bInit )
        {
            // onInit runs once, on the first display.
            _bInit = true;
            onInit();
        }
        // A new worker is built on every call but only executed when refreshing.
        // cancelAllDownloading cancels whichever worker was built last.
        _initDownloadingSwingWorker = new FxCoreSwingWorker() {
            // This is the method which should be run asynchronously
            public Object doInBackground()
            {
                workerInBackground();
                 return null;
            }
            // This is automatically called after doInBackground() execution
            public void done() {
                _startUpdateTimer();
            }
        };

        // After updateDataModel(true), the existing panel, table and downloads are left untouched.
        if( _shouldRefreshDisplay )
        {

            _initTableControl();
            _nextPrompt = new JLabel(_rscMgr.getString("CLICK_NEXT_TEXT"));
            String introText = MessageFormat.format(_rscMgr.getString("WIZARD_DOWNLOAD_STATUS_STEP_INTRODUCTION"),
                    CulhamDownloadWizardData.getDownloadRepository());
            _introTextArea = new JLabel();
            _introTextArea.setText(introText);
            _infoForTablePanel = new FxLabel(); // alignment to right

            _infoForTablePanel.setHorizontalAlignment(SwingConstants.RIGHT);
            FxPanel subPanelToTablePadding = new FxPanel(new BorderLayout());
            subPanelToTablePadding.setBorder(new EmptyBorder(10,5,0,0));
            subPanelToTablePadding.add(_tableControl, BorderLayout.CENTER);
            subPanelToTablePadding.add(_infoForTablePanel, BorderLayout.SOUTH);

            _mainPanel = new FxPanel(new BorderLayout());
            _mainPanel.add(_introTextArea, BorderLayout.NORTH);
            _mainPanel.add(subPanelToTablePadding, BorderLayout.CENTER);
            _mainPanel.add(_nextPrompt, BorderLayout.SOUTH);

            this.removeAll();
            this.setLayout(new BorderLayout());
            this.add(_mainPanel, BorderLayout.CENTER);

            // The worker walks _tableModel, so it must start only after _initTableControl has
            // rebuilt the model.
            _initDownloadingSwingWorker.execute();

            _data.getWizardNavigator().setBackEnabled(false);
            _data.getWizardNavigator().setNextEnabled(false);
            _nextPrompt.setVisible(false);
        }
    }

    /**
     * This method handles the table updating
     */
    private synchronized void _startUpdateTimer()
    {
        // run every 1 second. Previous timer should be stopped first
        if( _timer != null )
        {
            // This stops the previous timer so two timers never refresh the table at once.
            _timer.stop();
        }
        _timer = new Timer(1000, _updateTableAction);
        _timer.start();
        // The remaining-time estimate measures elapsed time from here. The timer starts from the
        // worker's done(), after every download has been started.
        _startDownloadingTime = System.currentTimeMillis();
    }

    /**
     * Stops the table updating timer.
     */
    private synchronized void _stopUpdateTimer()
    {
        if( _timer != null )
        {
            _timer.stop();
            _timer = null;
        }
    }

    /**
     * Start downloading selected files.
     */
    private void workerInBackground(){
    // start downloads
        _totalSize = 0;
        boolean bIsFileAlreadyExisting = false;
        // The answer carries over between rows. Yes to all suppresses further prompts. Yes covers
        // only the current file, and any other answer makes the next existing file prompt again.
        int overwriteAnswer = 1;
        // A cancel (cancelAllDownloading) ends the loop, also when it comes during a prompt.
        for (int row = 0; row < _tableModel.getRowCount() && !_initDownloadingSwingWorker.isCancelled(); row++) {
            DownloadStatusTableRow rowObject = (DownloadStatusTableRow) _tableModel.getRowAt(row);
            CulhamDownloadable downloadable = rowObject.getDownloadable();
            JNfxFileContainer fileContainer = downloadable.getFileContainer();
            bIsFileAlreadyExisting = _isFileAlreadyExisting(fileContainer);
            // If "yes to all" has not been chosen yet
            if (bIsFileAlreadyExisting && (overwriteAnswer != JNfxMessageBox.YES_TO_ALL)) {
                // Collect the file path and all the additional paths
                String fileName = fileContainer.getFileName();
                String allPaths = fileContainer.getFilePath();
                List<String> additionalPaths = fileContainer.getAdditionalFilePaths();
                for (String path : additionalPaths){
                    allPaths += "\n" + path;
                }
                // propmt user whether he/she want to overwrite
                String message = MessageFormat.format(
                        _rscMgr.getString(
                                "WIZARD_DOWNLOAD_STATUS_STEP_FILE_EXIST"),
                        fileName, allPaths);
                overwriteAnswer = JNfxMessageBox.showYesAllConfirmationMessage(message,
                        _rscMgr.getString(
                                "WIZARD_DOWNLOAD_STATUS_STEP_FILE_EXIST_TITLE"));
                if (_initDownloadingSwingWorker.isCancelled()) {
                    break;
                }
            }
            // If the file is a new file or overwriting was confirmed (yes, yes to all)
            if (!bIsFileAlreadyExisting ||
                    ((overwriteAnswer == JNfxMessageBox.YES) || (overwriteAnswer == JNfxMessageBox.YES_TO_ALL))) {

                // The checksum file is written before the download starts, and only for plain
                // files. Its result is ignored, so a failed write does not stop the download.
                if (FileType.File.equals(downloadable.getFileType())) {
                    saveChecksum(downloadable);
                }
                // start the download
                startDownload(downloadable);

      } else if (bIsFileAlreadyExisting) {
        // Skip existing files
        downloadable.setSkipped();
        downloadable.getFileContainer().setStatus(JNfxFileContainer.STATUS_SKIPPED);
      }
    }
    }

    /**
     * Cancel all ongoing downloads.
     * @return always true
     */
    public boolean cancelAllDownloading()
    {
        // Cancelling the worker stops further downloads from being started, as the worker checks
        // it before each file. Those already running are cancelled below.
        _initDownloadingSwingWorker.cancel(true);
        List<CulhamDownloadable> items = _data.getSelectedDownloadables();
        for( CulhamDownloadable item : items )
        {
            JNfxFileContainer fileContainer = item.getFileContainer();
            if( fileContainer.getStatus() == JNfxFileContainer.STATUS_DOWNLOADING )
            {
                try
                {
                    // Failures are logged per item so the remaining downloads are still cancelled.
                    _powerlinkServices.cancelDownload(fileContainer);
                } catch ( Exception e )
                {
                    _logger.exception(e);
                }
            }
        }

        return true;
    }

    /**
     * Save checksum value into local file for the given Downloadable
     * @param downloadable Downloadable
     * @return true if the checksum file is written to disk successfully
     */
    private boolean saveChecksum(CulhamDownloadable downloadable)
    {
        // Only the checksum value after the separator is saved
        String checksum = downloadable.getChecksum();
            if (checksum != null && !checksum.isEmpty()) {
                String checksumValue = "";
                // The value is taken only when the separator is present and is not the last
                // character. For example, "MD5: abc" gives "abc", and "a:b:c" gives "b". Otherwise
                // an empty value is written.
                if (checksum.indexOf(CHECKSUM_SEPARATOR) > -1 &&
                        checksum.indexOf(CHECKSUM_SEPARATOR) < checksum.length()-1) {
                    String[] checksumInfo = checksum.split(CHECKSUM_SEPARATOR);
                    checksumValue = checksumInfo[1].trim();
                }
                // create checksum file
                JNfxFileContainer fileContainer = downloadable.getFileContainer();
                if (fileContainer == null) {
                    _logger.warning("No file container for " + downloadable.getFilename() +
                            ", could not get the absoluted path to save checksum");
                    return false;
                }
                // The path and name are joined directly, so getFilePath() must already end with a
                // separator. The checksum file is "<name>.checksum" beside the download.
                String checksumFileName = fileContainer.getFilePath() +
                        fileContainer.getFileName() + SUFFIX_CHECKSUM;
                File csFile = new File(checksumFileName);
                FileOutputStream cstream = null;
                try {
                    // Any existing checksum file is replaced. If it cannot be deleted or
                    // recreated, the method returns false without writing.
                    if (csFile.exists() && (!csFile.delete())) {
                        _logger.warning("Could not delete the existing file: "+csFile.getAbsolutePath());
                        return false;
                    }
                    else if (!csFile.createNewFile()) {
                        _logger.warning("Could not create file: "+csFile.getAbsolutePath());
                        return false;
                    }
                    // write checksum value into created
                    cstream = new FileOutputStream(checksumFileName);
                    cstream.write(checksumValue.getBytes());
                }
                catch (Exception e) {
                    _logger.exception(e);
                    return false;
                } finally {
                    if (cstream != null) {
                        try {
                            cstream.close();
                        } catch (IOException e) {
                            _logger.exception(e);
                        }
                    }
                }
            } else {
                // There is no checksum provided, it may be ok
                _logger.info("No checksum for "+downloadable.getFilename());
                return false;
            }
        return true;
    }

    /**
     * Start downloading the given Downloadable file
     * @param downloadable Downloadable
     */
    private void startDownload(CulhamDownloadable downloadable)
    {
        int status = -1;
        boolean bFailToInit = false;
        JNfxFileContainer fileContainer = downloadable.getFileContainer();
        // The loop retries only after a successful login. It ends on success, on a non-login error
        // (error status), or when login handling itself throws (init failed).
        while( true )
        {
            try
            {
                // The error is cleared and the start time is reset on every attempt, so a retry
                // after login starts fresh.
                downloadable.clearError();
                downloadable.setStartTime(System.currentTimeMillis());
                _powerlinkServices.startDownload(fileContainer, false, true);
                // Only downloads that actually started count toward the total used for the time
                // estimate.
                _totalSize += downloadable.getSize();
                break;
            } catch( Exception e )
            {
                try
                {
                    if( !checkForNeedForLogin(downloadable, e) )
                    {
                        _logger.exception(e);
                        fileContainer.setStatus(JNfxFileContainer.STATUS_ERROR);
                        // An exception already stored on the container takes precedence over the
                        // current one.
                        if( fileContainer.getException() == null )
                        {
                            fileContainer.setException(e);      // use the current exception
                        }
                        // showError is posted to the event dispatch thread because this runs on
                        // the worker thread.
                        SwingUtilities.invokeLater( new Runnable(){
                            public void run(){
                                downloadable.showError();
                            }
                        });
                        break;
                    } // if
                    continue; // logged in, retry the download
                } catch( Exception e1 )
                {
                    _logger.exception(e1);
                    bFailToInit = true;
                } // try
                break;
            } // try
        } // while

        if(bFailToInit) {
            downloadable.setInitFailed();
            fileContainer.setStatus(JNfxFileContainer.STATUS_INIT_FAILED);
        }
    }

    /**
     * check for a particular exception
     * @param downloadable Downloadable
     * @param e Exception
     * @return true if the user logged in and the download should be retried
     */
    private boolean checkForNeedForLogin(final Downloadable downloadable,
                                         final Exception e)
    {
        if( !(e instanceof PowerlinkServicesException) || (((PowerlinkServicesException) e).getCode() != PowerlinkServicesException.LOGIN_REQUIRED) )
        {
            return false;
        }

            String emcAccountId = "";
            String emcAccountPwd = "";
            // The dialog's result decides whether startDownload retries. If it returns false, the
            // file is marked with the error status.
            return RegistrationAuthDialog.workerShowLoginDialog(
                    _powerlinkServices.getEMCServices(), emcAccountId, emcAccountPwd);

    }

    /**
     * Setter method for updating the data model
     * @param keepCurrentStatus boolean
     */
    public void updateDataModel(boolean keepCurrentStatus)
    {
        // When true, the next updateDisplay keeps the current view and download state.
        _shouldRefreshDisplay = !keepCurrentStatus;
    }

    public void setDataModel(JNfxWizardData data)
    {
        _data = (CulhamDownloadWizardData) data;
    }

    /**
     * Checks whether any download is still active
     * @return true if downloads are in progress
     */
    public boolean areAnyDownloadsInProgress()
    {
         // This requires the table model, which exists only after updateDisplay has refreshed
         // once.
         return _tableModel.getActiveDownloads() != 0;
    }

    public JNfxWizardData getDataModel()
    {
        return _data;
    }

    public void setResources(JNfxResourceManager rscMgr)
    {
        _rscMgr = rscMgr;
    }

    /**
     * Check if one of given file container paths is already exist
     * @param fileContainer JNfxFileContainer
     * @return true if a file already exists in various given paths in container
     */
    private boolean _isFileAlreadyExisting(JNfxFileContainer fileContainer) {
        // True only when the file exists at the main path and at every additional path. If any
        // location lacks it, the file is downloaded again. With no additional paths, the main path
        // alone decides.
        String destinationDirectory = fileContainer.getFilePath();
        boolean fileExists = false;
        String destinationFile = destinationDirectory + fileContainer.getFileName();
        File dest = new File(destinationFile);
        if( dest.exists() ) {
            fileExists = true;
        } else {
            return false;
        }
        // check for all additional paths and if any file exists
        for (String path : fileContainer.getAdditionalFilePaths()){
            // Each additional path is joined directly with the file name, so it must end with a
            // separator.
            String additionalFileAndPath = path + fileContainer.getFileName();
            File additonalDest = new File(additionalFileAndPath);
            if (!additonalDest.exists()){
                // if the file is not exists in one of the path, we need to start new download
                fileExists = false;
                break;
            } else if (!fileExists){
                fileExists = true;
            }
        }
        return fileExists;
    }

    private Action _updateTableAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
          // The Swing Timer fires on the event dispatch thread. When no download is active,
          // polling stops and Back/Next are re-enabled. Until then they stay disabled from
          // updateDisplay.
          if( _tableModel.getActiveDownloads() == 0 )
          {
              _tableControl.repaint();
              _stopUpdateTimer();
              _data.getWizardNavigator().setBackEnabled(true);
              _data.getWizardNavigator().setNextEnabled(true);
              _nextPrompt.setVisible(true);
          }
          else {
              // get downloaded sized
              long downloadedSize = 0;
              long currentTimeInMillisenconds = System.currentTimeMillis();
              List<CulhamDownloadable> downloadables = _data.getSelectedDownloadables();
              for (CulhamDownloadable downloadable : downloadables) {
                  downloadedSize += downloadable.getFileContainer().getDownloadedSize();
              }
              String timeMsg = "0";
              // derive remaining time
              if (downloadedSize != 0) {
                  // Estimate = remaining bytes / downloaded bytes × elapsed seconds. For example,
                  // total 100 MB, downloaded 25 MB and 30 s elapsed give (75/25)×30 = 90 s.
                  // Elapsed seconds are whole seconds from integer division. _totalSize is a
                  // float, so the ratio keeps its fraction.
                  int remainingTime = (int)(((_totalSize - downloadedSize) / downloadedSize) * ((currentTimeInMillisenconds - _startDownloadingTime)/1000));
                  // This is negative when more has been downloaded than _totalSize counts, since
                  // only downloads that started successfully are added to it. It is clamped to 0.
                  if (remainingTime < 0) {
                      remainingTime = 0;
                  }
                  timeMsg = String.valueOf(remainingTime);
              }
              String timeMessage = MessageFormat.format(_rscMgr.getString("WIZARD_DOWNLOAD_STATUS_STEP_TIME_REMAIN"), timeMsg);
              // Update the remaining time counting
              _infoForTablePanel.setText(timeMessage);
              // repaint table
              _tableControl.repaint();
          }
      }
    };
}
