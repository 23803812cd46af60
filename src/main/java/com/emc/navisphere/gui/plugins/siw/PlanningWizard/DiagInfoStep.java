/*
 * Checks in the background whether a recent SPCollect exists in the local repository or on the
 * array, then shows one of three panels: one offering to collect a new one, one offering to
 * re-collect or reuse the one found, or an error. updateDisplay starts a DiagInfoCol with an
 * SPCollectCallBack. The callback can settle on a local result early from progress events, or
 * otherwise works out the location from the completion event, and always hands the UI rebuild to
 * the Swing event thread through _populateUI. getNext then reads the shared
 * _recentSPCollectLocation and the selected radio button to store an SPCollectParam on the data
 * model and pick the next state. The fields written by the callback thread are read by the UI and
 * by getNext.
 */
package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.navisphere.commapi.interfaces.INaviValue;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardNavigator;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.FileProcessor.NaviToolCallBackAdapter;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;
import com.emc.navisphere.gui.plugins.siw.common.ui.ErrorMessagePanel;
import com.emc.navisphere.gui.plugins.siw.common.ui.LearnMoreLabel;
import com.emc.navisphere.gui.plugins.siw.common.ui.WaitingMessagePanel;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKCompletionEvent;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKProgressEvent;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryLocation;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Listens to its own radio buttons so that picking any choice enables Next.
 */
public class DiagInfoStep extends JNfxWizardStep implements ActionListener {
    // Resource manager for retrieving wizard strings from localization file
    private JNfxResourceManager _rscMgr = new JNfxResourceManager("SIWCommon");

    /**
     * Set by setDataModel; jbInit, updateDisplay and the callbacks all read it, so the model must
     * be registered before jbInit runs.
     */
    private SwInstallWizardData _data = null;

    // this variable is used to distinguish three different collect options
    private static final int RECOLLECT = 0x0001;
    /**
     * Bit flags that _populateUI ORs together and _createChoicePanel tests with &, so one int
     * chooses which radio buttons appear; for example RECOLLECT | USE_LOCAL is 0x0003.
     */
    private static final int USE_LOCAL = 0x0002;
    private static final int USE_REMOTE = 0x0004;

    // Commands for the choice button
    private static final String RECOLLECT_COMMAND = "RECOLLECT";
    /**
     * Set as each radio button's action command and compared, ignoring case, against the selected
     * button in getNext.
     */
    private static final String USE_LOCAL_COMMAND = "USE_LOCAL";
    private static final String USE_REMOTE_COMMAND = "USE_REMOTE";

    // fetch the reference to wizard navigator for enabling/disabling buttons
    private WizardNavigator _navigator = null;

    //UI
    private ButtonGroup _buttonGroup;
    /**
     * Recreated on every call to _createChoicePanel, and only for the flags present in its
     * collectCode, so a button that isn't shown may keep a stale reference.
     */
    private JRadioButton _reCollect;
    private JRadioButton _useLocalSPCollect;
    private JRadioButton _useRemoteSPCollect;
    /**
     * Help topic that both the choice panel and the no-recent panel pass to LearnMoreLabel.
     */
    private String _contextSensitiveHelpFileName = "SA_DIAGNOSTICS_HELP";

    //logger
    private IFxCoreLogger _logger = null;

    //where a recent spcollect exists, if any
    private SPCollectLocation _recentSPCollectLocation = null;

    //number of days since last spcollect 
    private int _numOfDaysSinceCollected = 0;

    //recent SPCollect Time for SPA
    private Date _recentSpaSPCollectTime = null;

    //recent SPCollect Time for SPB
    private Date _recentSpbSPCollectTime = null;

    //Diag Info checker
    private DiagInfoCol _diagInfoChecker = null;

    //whether there's an error when getting recent SPCollect
    private boolean _hasCheckingError = false;

    /**
     * Result of the check. null and NOT_AVAILABLE are treated the same everywhere: no recent
     * SPCollect was found.
     */
    private enum SPCollectLocation {
        REMOTE,
        LOCAL,
        NOT_AVAILABLE
    }

    /**
     * This method is called by wizard UI manager at the inception time. Use this method to
     * initialize the UI components.
     */
    protected void jbInit() {
        // Any exception here is only logged, so the step still shows, but _navigator keeps its
        // previous value.
        try {
            _logger = FxCoreLogManager
                    .getCoreLogger(this.getClass().getName());
            setLayout(new BorderLayout());
            // initialize the reference to the navigator here, since it won't change
            // during the course.
            _navigator = _data.getWizardNavigator();
        } catch (Exception e) {
            JNfxLog.ERROR("Exception occurred: " + e, ".jbInit()");
        }
    }

    /**
     * Register data model with this step
     */
    public void setDataModel(JNfxWizardData dataModel) {
        // The cast requires the wizard to supply a SwInstallWizardData; any other model type
        // throws ClassCastException here.
        this._data = (SwInstallWizardData) dataModel;
    }

    /**
     * Returns data model used by this object
     */
    public JNfxWizardData getDataModel() {
        return this._data;
    }

    /**
     * Shows a waiting message and starts checking for a recent SPCollect in the background.
     * The UI is updated once the check reports its result.
     */
    public void updateDisplay() {

        // The busy cursor covers only the synchronous setup below; the check itself finishes later
        // on another thread.
        _data.setWizardCursor(true);
        _logger.warning("Displaying DiagInfoStep");

        //reset on every visit
        _hasCheckingError = false;

        // Clears whatever panel an earlier visit left so that only the waiting message shows.
        this.removeAll();
        add(new WaitingMessagePanel(), BorderLayout.NORTH);
        // Back and Next stay off until _populateUI, the error handlers or a radio-button click
        // turn them back on.
        _disableButtonsWhileWaiting();

        (new FxCoreSwingWorker() {
            public Object doInBackground() {
                try {
                    // Parameter for a check-only run; the collect or download parameter is set
                    // later in getNext.
                    SPCollectParam spCollectParam = SPCollectParam.createCheckRecentParam();
                    // Reset before starting so a result from an earlier visit doesn't survive;
                    // notifyComplete's early return and getNext both depend on this starting
                    // value.
                    _recentSPCollectLocation = SPCollectLocation.NOT_AVAILABLE;

                    // A new checker is made on each visit and replaces the field, so onDestroy
                    // cancels only the most recent one.
                    _diagInfoChecker = new DiagInfoCol(spCollectParam,
                            new SPCollectCallBack());
                    _logger.warning("Start retrieving the recent SPCollect information...");
                    _diagInfoChecker.start(_data.getEngineeringMode(), _data.getScope());
                } catch (Exception e) {
                    _logger.exception(e);
                    // A failure to start shows the internal-error panel, posted to the event
                    // thread because Swing components are being changed.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            _handleInternalError();
                        }
                    });
                }
                return null;
            }

            public void done() {
            }
        }).execute();

        // The panel contents were swapped above, so layout must be redone for the waiting message
        // to appear.
        revalidate();
        repaint();

        // Reset right after the worker is scheduled, not when the check ends.
        _data.setWizardCursor(false);
    }

    /**
     * Adjust the buttons of the wizard according to whether it's engineering mode
     */
    private void _setButtonStatusWhenFailure() {
        // Back is always allowed after a failure. Next is allowed only in engineering mode, which
        // matches getNext skipping this step when _hasCheckingError is set and engineering mode is
        // on.
        _navigator.setBackEnabled(true);
        if (_data.getEngineeringMode())
            _navigator.setNextEnabled(true);
        else
            _navigator.setNextEnabled(false);
    }

    /**
     * Disable both back and next buttons while waiting for the result of diag info check
     */
    private void _disableButtonsWhileWaiting() {
        _navigator.setBackEnabled(false);
        _navigator.setNextEnabled(false);
    }

    /**
     * UI creation method
     */
    private JPanel _createNoRecentSPCollectPanel() {
        // Panel for the case with no recent SPCollect: a message with the service provider name as
        // its first argument, and a Learn More link underneath.
        JPanel diagInfoPanel = new JPanel(new BorderLayout());

        //display SPcollect message  
        String pattern = _rscMgr.getString("WIZARD_DIAG_INFO_STEP_INFO");
        // The provider name fills placeholder {0} of the localized pattern.
        String SPName = RegCustomdata.getInstance().getServiceProviderName();
        String spcollectInfo = MessageFormat.format(pattern, SPName);
        diagInfoPanel.add(new JLabel(spcollectInfo),
                BorderLayout.CENTER);

        JPanel learnMorePanel = new JPanel(new BorderLayout());
        learnMorePanel.setBorder(new EmptyBorder(3, 0, 0, 0));
        learnMorePanel.add(LearnMoreLabel.create(_rscMgr.getString("LEARN_MORE_TEXT"),
                _contextSensitiveHelpFileName), BorderLayout.WEST);
        diagInfoPanel.add(learnMorePanel, BorderLayout.SOUTH);

        return diagInfoPanel;
    }

    private JLabel _createRespositoryLabel() {
        // If the repository location can't be read, the IOException is logged and the label is
        // formatted with this empty string.
        String repositoryLocation = "";
        try {
            repositoryLocation = SMSRepositoryLocation.getRepositoryBaseLocation();
        } catch (IOException e) {
            _logger.exception(e);
        }
        String pattern = _rscMgr.getString("WIZARD_DIAG_INFO_REPOSITORY_LOCATION");
        String repositoryInfo = MessageFormat.format(pattern, repositoryLocation);
        return new JLabel(repositoryInfo);
    }

    private void _handleInternalError() {
        // Marks the check as failed so that getNext can skip the step in engineering mode and
        // onEngineeringModeChanged can update the buttons.
        _hasCheckingError = true;
        this.removeAll();

        //display error
        String SPName = RegCustomdata.getInstance().getServiceProviderName();
        String pattern = _rscMgr.getString("WIZARD_DIAG_INFO_STEP_INTERNAL_ERROR");
        String errorString = MessageFormat.format(pattern, SPName);

        add(new ErrorMessagePanel(errorString), BorderLayout.NORTH);
        _setButtonStatusWhenFailure();
        revalidate();
        repaint();
    }

    /**
     * UI creation method
     */
    private JPanel _createChoicePanel(int collectCode, int dayDiff) {
        // With gridx 0 and a relative gridy, each component added below goes into a new row of one
        // full-width column.
        JPanel choicePanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0;
        constraints.gridx = 0;
        constraints.gridy = GridBagConstraints.RELATIVE;

        //choice message 
        String SPName = RegCustomdata.getInstance().getServiceProviderName();
        String pattern = _rscMgr.getString("WIZARD_DIAG_INFO_STEP_CHOOSE");
        String entryMessage = MessageFormat.format(pattern, SPName);
        choicePanel.add(new JLabel(entryMessage), constraints);

        String recentSPCollectInfo;
        // Chooses the wording by whole days: dayDiff 3 formats the "larger than a day" pattern
        // with 3, while dayDiff 0 uses the fixed "less than a day" text.
        if (dayDiff >= 1) {
            pattern = _rscMgr
                    .getString("WIZARD_DIAG_INFO_STEP_RECENT_INFO_LARGER_THAN_A_DAY");
            recentSPCollectInfo = MessageFormat.format(pattern, dayDiff);
        } else {
            recentSPCollectInfo = _rscMgr
                    .getString("WIZARD_DIAG_INFO_STEP_RECENT_INFO_LESS_THAN_A_DAY");
        }
        choicePanel.add(new JLabel(recentSPCollectInfo), constraints);

        // add "Learn More" link to the Help for this wizard
        constraints.insets = new Insets(2, 0, 10, 0);
        JPanel learnMorePanel = new JPanel(new BorderLayout());
        learnMorePanel.add(LearnMoreLabel.create(_rscMgr.getString("LEARN_MORE_TEXT"),
                _contextSensitiveHelpFileName), BorderLayout.WEST);
        choicePanel.add(learnMorePanel, constraints);
        constraints.insets = new Insets(0, 0, 0, 0);

        // create the button group
        _buttonGroup = new ButtonGroup();

        //re-collect
        if ((collectCode & RECOLLECT) != 0) {
            // For collectCode 0x0003, 0x0003 & RECOLLECT is 1 and 0x0003 & USE_LOCAL is 2, so both
            // buttons are built, while 0x0003 & USE_REMOTE is 0 and the remote button is skipped.
            String reCollect = _rscMgr.getString("WIZARD_DIAG_INFO_STEP_RECOLLECT");
            _reCollect = new JRadioButton(reCollect);
            _reCollect.setVerticalTextPosition(AbstractButton.TOP);
            _reCollect.addActionListener(this);
            _reCollect.setActionCommand(RECOLLECT_COMMAND);
            // The group makes the choices mutually exclusive and starts with none selected.
            _buttonGroup.add(_reCollect);

            choicePanel.add(_reCollect, constraints);
        }

        //use local
        if ((collectCode & USE_LOCAL) != 0) {
            String useSPCollect = _rscMgr
                    .getString("WIZARD_DIAG_INFO_STEP_USE_LOCAL_SPCOLLECT");
            _useLocalSPCollect = new JRadioButton(useSPCollect);
            _useLocalSPCollect.setVerticalTextPosition(AbstractButton.TOP);
            _useLocalSPCollect.addActionListener(this);
            _useLocalSPCollect.setActionCommand(USE_LOCAL_COMMAND);
            _buttonGroup.add(_useLocalSPCollect);

            choicePanel.add(_useLocalSPCollect, constraints);
        }

        //use remote
        if ((collectCode & USE_REMOTE) != 0) {
            String useSPCollect = _rscMgr
                    .getString("WIZARD_DIAG_INFO_STEP_USE_REMOTE_SPCOLLECT");
            _useRemoteSPCollect = new JRadioButton(useSPCollect);
            _useRemoteSPCollect.setVerticalTextPosition(AbstractButton.TOP);
            _useRemoteSPCollect.addActionListener(this);
            _useRemoteSPCollect.setActionCommand(USE_REMOTE_COMMAND);
            _buttonGroup.add(_useRemoteSPCollect);

            choicePanel.add(_useRemoteSPCollect, constraints);
        }
        return choicePanel;
    }

    /**
     * Method for implementing ActionListener
     */
    public void actionPerformed(ActionEvent e) {
        // After a choice panel is shown, Next stays disabled until a button fires this, which is
        // what lets getNext rely on the group having a selection.
        _navigator.setNextEnabled(true);
    }

    public void onEngineeringModeChanged() {
        // Only a failed check depends on engineering mode for its buttons, so the navigator is
        // updated only in that state.
        if (_hasCheckingError) {
            _setButtonStatusWhenFailure();
        }
    }

    /**
     * This method, called by the Wizard UI Manager should return a String which indicates
     * the next step that it knows about that the user would move to from this step.
     */
    public String getNext(boolean forward) {
        // Tokens added to this list tell the state machine which step follows; going backward
        // ignores this step's result.
        List plist = new ArrayList();
        if (!forward)
            return _data.getStateMachine().getNext(forward, plist);

        // if there's error happened during checking, and engineering mode is on, skip the step
        if (_hasCheckingError && _data.getEngineeringMode())
            return _data.getStateMachine().getNext(forward, plist);

        // In any of the following conditions, collect new spcollect
        // - no recent spcollect
        // - user choose to collect
        if (_recentSPCollectLocation == null
                || _recentSPCollectLocation == SPCollectLocation.NOT_AVAILABLE) {
            // change the CollectParam
            _data.setSpCollectParam(SPCollectParam.createCollectAndDownloadParam());
            // No recent SPCollect was found, so the data model is switched to collect-and-download
            // before the "DiagInfoCol" token is added.
            plist.add("DiagInfoCol");
        } else {
            // Assumes a radio button is selected. The choice panel is shown only for LOCAL or
            // REMOTE, and Next is enabled there only by a button click.
            String selectedCommand = _buttonGroup.getSelection().getActionCommand();
            if (selectedCommand.equalsIgnoreCase(RECOLLECT_COMMAND)) {
                // change the CollectParam
                _data.setSpCollectParam(SPCollectParam.createCollectAndDownloadParam());
                plist.add("DiagInfoCol");
            } else if (selectedCommand.equalsIgnoreCase(USE_LOCAL_COMMAND)) {
                // Reusing the local SPCollect keeps the current SPCollectParam and passes a
                // different token.
                plist.add("OK");
            } else if (selectedCommand.equalsIgnoreCase(USE_REMOTE_COMMAND)) {
                // change the CollectParam
                _data.setSpCollectParam(SPCollectParam.createDownloadRecentParam(_recentSpaSPCollectTime,
                        _recentSpbSPCollectTime));
                // Downloads the existing collection using the SPA and SPB times that
                // _processResult saved when it found a recent remote SPCollect.
                plist.add("DiagInfoCol");
            }
        }
        return _data.getStateMachine().getNext(forward, plist);
    }

    public void updateDataModel(boolean forward) {
        // Nothing is written when leaving the step; the SPCollectParam was already stored by
        // getNext.
        return;
    }

    public void onDestroy() {
        // Stops a check that may still be running when the step is torn down.
        if (_diagInfoChecker != null)
            _diagInfoChecker.cancel();
    }

    private class SPCollectCallBack extends NaviToolCallBackAdapter {
        /**
         * Set when the completion event can't be parsed; _populateUI then shows the internal-error
         * panel instead of a result.
         */
        private boolean _hasErrorWhileProcessingResult = false;
        /**
         * Set once a progress event proves a recent local SPCollect, so later progress events are
         * ignored.
         */
        private boolean _gotRecentSpCollectInfo = false;

        /**
         * Runs on the checker's callback thread. The result is parsed here, and only the UI
         * rebuild is posted to the event thread.
         */
        public void notifyComplete(boolean success, Object result) {
            _logger.warning("Retriving recent SPCollect info completes and begins to process the result.");

            // it's possible to get all progress info through the notifyProgress method,
            // so if we already got all the info, then ignore the completion result.
            if (_recentSPCollectLocation != null
                    && _recentSPCollectLocation != SPCollectLocation.NOT_AVAILABLE)
                return;

            // Reaching this point means no progress event set LOCAL, so the completion event
            // decides between LOCAL, REMOTE and NOT_AVAILABLE.
            _processResult(result);

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _populateUI();
                }
            });
        }

        /**
         * A reported failure replaces the waiting panel with an HCKErrorPanel. The flag and
         * buttons are set on the event thread together with the panel swap.
         */
        public void notifyError(Object errorException) {
            // report error
            _logger.warning("Retriving recent SPCollect info failed.");
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    _hasCheckingError = true;
                    DiagInfoStep.this.removeAll();
                    DiagInfoStep.this.add(new HCKErrorPanel(errorException), BorderLayout.NORTH);
                    _setButtonStatusWhenFailure();
                    DiagInfoStep.this.revalidate();
                    DiagInfoStep.this.repaint();
                }
            });
        }

        /**
         * Synchronized on this callback, so overlapping progress calls see _gotRecentSpCollectInfo
         * consistently; notifyComplete is not synchronized with it.
         */
        public synchronized void notifyProgress(Object progressObj) {
            if (_gotRecentSpCollectInfo)
                return;
            if (!(progressObj instanceof HCKProgressEvent)) {
                _logger.error("The returned object isn't an instance of HCKProgressEvent.");
                return;
            }
            try {
                HCKProgressEvent progressInfo = (HCKProgressEvent) progressObj;
                // On a single-SP system the SPB parameters are not required, and SPB times stay
                // null throughout.
                boolean isSysSingleSP = _data.isSysSingleSP();
                //get SPA system time and SPB system time
                INaviValue spaTimeParam = progressInfo.getResultParameter("SPATime");
                INaviValue spbTimeParam = progressInfo.getResultParameter("SPBTime");
                INaviValue spaRepositoryTimeParam = progressInfo
                        .getResultParameter("RecentRepositorySPASPCollectTime");
                INaviValue spbRepositoryTimeParam = progressInfo
                        .getResultParameter("RecentRepositorySPBSPCollectTime");

                // if any of them is null, then return
                if (spaTimeParam == null
                        || spaRepositoryTimeParam == null
                        || (!isSysSingleSP && (spbTimeParam == null || spbRepositoryTimeParam == null))) {
                    // Incomplete progress data is ignored without an error; a later progress event
                    // or the completion event may still decide.
                    return;
                }

                // A value that isn't a Date throws ClassCastException, which the catch below only
                // logs.
                Date SPASysTime = (Date) spaTimeParam.getAsJavaObject();
                Date SPBSysTime = null;
                Date SPALocalRepositoryTime = (Date) spaRepositoryTimeParam
                        .getAsJavaObject();
                Date SPBLocalRepositoryTime = null;

                if (!isSysSingleSP) {
                    SPBSysTime = (Date) spbTimeParam.getAsJavaObject();
                    SPBLocalRepositoryTime = (Date) spbRepositoryTimeParam
                            .getAsJavaObject();
                }
                // if any of the system time is null, then return
                if (SPASysTime == null || (!isSysSingleSP && SPBSysTime == null)) {
                    _logger.error("Failed to get spa time or spb time. (SPA time: "
                            + SPASysTime + ", SPB time: " + SPBSysTime + ")");
                    return;
                }

                // if any of the local repository time is null, then return
                if (SPALocalRepositoryTime == null
                        || (!isSysSingleSP && SPBLocalRepositoryTime == null)) {
                    return;
                }

                _logger.warning("SPASysTime: " + SPASysTime + ", SPBSysTime: "
                        + SPBSysTime + ", SPALocalRepositoryTime: "
                        + SPALocalRepositoryTime + ", SPBLocalRepositoryTime: "
                        + SPBLocalRepositoryTime);
                // Only a local result can be decided from progress events; a remote SPCollect is
                // found only in _processResult.
                if (_isARecentSPCollect(SPALocalRepositoryTime,
                        SPBLocalRepositoryTime, SPASysTime, SPBSysTime)) {
                    // Set before the UI is posted, so later progress events return at once and
                    // notifyComplete returns early because the location is already LOCAL.
                    _gotRecentSpCollectInfo = true;
                    _recentSPCollectLocation = SPCollectLocation.LOCAL;
                    _numOfDaysSinceCollected = _calcNumOfDaysSinceCollected(
                            SPALocalRepositoryTime, SPBLocalRepositoryTime, SPASysTime,
                            SPBSysTime);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            _populateUI();
                        }
                    });
                }
            } catch (Exception e) {
                _logger.error("Error happens when processing the progressInfo.");
            }
        }

        // find where a recent SPCollect is from the completion event
        private void _processResult(Object result) {
            // A completion result of the wrong type shows the internal-error panel.
            if (!(result instanceof HCKCompletionEvent)) {
                _hasErrorWhileProcessingResult = true;
                _logger.error("The returned object isn't an instance of HCKCompletionEvent.");
                return;
            }

            try {
                HCKCompletionEvent event = (HCKCompletionEvent) result;
                List relatedObject = event.getRelatedObjects();

                // if the spCollectInfo is not available, then set _recentSPCollectLocation
                if (relatedObject == null || relatedObject.size() <= 2) {
                    // _populateUI will show the no-recent panel with Next enabled.
                    _recentSPCollectLocation = SPCollectLocation.NOT_AVAILABLE;
                    _logger.warning("No recent SPCollect is found either on array or local repository");
                    return;
                }

                // if the spCollectInfo is available, continue on processing it.
                boolean isSingleSP = _data.isSysSingleSP();
                INaviValue spaTimeParam = event.getResultParameter("SPATime");
                INaviValue spbTimeParam = event.getResultParameter("SPBTime");
                Date SPASysTime = null;
                Date SPBSysTime = null;
                if (spaTimeParam != null)
                    SPASysTime = (Date) spaTimeParam.getAsJavaObject();
                // On a single-SP system the SPB time is left null even if the event carries one.
                if (spbTimeParam != null && !isSingleSP)
                    SPBSysTime = (Date) spbTimeParam.getAsJavaObject();

                // if any of the system time is null, then return
                if (SPASysTime == null || (!isSingleSP && SPBSysTime == null)) {
                    _logger.error("Failed to get spa time or spb system time. (SPA time: "
                            + SPASysTime + ", SPB time: " + SPBSysTime + ")");
                    // Leaves the location NOT_AVAILABLE without setting the error flag, so the
                    // user sees the no-recent panel rather than an error.
                    return;
                } else {
                    _logger.warning("SPATime: " + SPASysTime + ", SPBTime: " + SPBSysTime);
                }

                // now the system time is available, let's check local and remote repository.
                Date recentBundledSPCollectTime = (Date) event.getResultParameter(
                        "RecentRepositoryBundledSPCollectTime").getAsJavaObject();

                // If the event lacks the bundled-time parameter, the call above throws, and the
                // catch below turns that into the internal-error panel.
                if (recentBundledSPCollectTime != null) {
                    // a bundled SPCollect is in the local repository, check its times
                    Date SPALocalSPCollectTime = null;
                    Date SPBLocalSPCollectTime = null;

                    INaviValue SPAParam = event
                            .getResultParameter("RecentRepositorySPASPCollectTime");
                    INaviValue SPBParam = event
                            .getResultParameter("RecentRepositorySPBSPCollectTime");

                    if (SPAParam != null)
                        SPALocalSPCollectTime = (Date) SPAParam.getAsJavaObject();
                    if (SPBParam != null && !isSingleSP)
                        SPBLocalSPCollectTime = (Date) SPBParam.getAsJavaObject();

                    _logger.warning("SPALocalSPCollectTime: " + SPALocalSPCollectTime
                            + "SPBLocalSPCollectTime: " + SPBLocalSPCollectTime);

                    // The local repository is checked first, so a recent local SPCollect takes
                    // priority over a remote one.
                    if (_isARecentSPCollect(SPALocalSPCollectTime, SPBLocalSPCollectTime,
                            SPASysTime, SPBSysTime)) {
                        _recentSPCollectLocation = SPCollectLocation.LOCAL;
                        _numOfDaysSinceCollected = _calcNumOfDaysSinceCollected(
                                SPALocalSPCollectTime, SPBLocalSPCollectTime, SPASysTime,
                                SPBSysTime);
                    }
                }

                // if there's no recent SPCollect on the local repository, we need to check remote ones
                if (_recentSPCollectLocation == null
                        || _recentSPCollectLocation == SPCollectLocation.NOT_AVAILABLE) {
                    // The array's own SPCollect times are consulted only when no recent local
                    // bundle was found.
                    INaviValue spaCollectTimeParam = event
                            .getResultParameter("RecentSPASPCollectTime");
                    INaviValue spbCollectTimeParam = event
                            .getResultParameter("RecentSPBSPCollectTime");
                    Date spaSPCollectTime = null;
                    Date spbSPCollectTime = null;
                    if (spaCollectTimeParam != null)
                        spaSPCollectTime = (Date) spaCollectTimeParam.getAsJavaObject();
                    if (spbCollectTimeParam != null && !isSingleSP)
                        spbSPCollectTime = (Date) spbCollectTimeParam.getAsJavaObject();

                    _logger.warning("spaRemoteSPCollectTime: " + spaSPCollectTime
                            + "spbRemoteSPCollectTime: " + spbSPCollectTime);

                    if (_isARecentSPCollect(spaSPCollectTime, spbSPCollectTime,
                            SPASysTime, SPBSysTime)) {
                        _recentSPCollectLocation = SPCollectLocation.REMOTE;
                        _numOfDaysSinceCollected = _calcNumOfDaysSinceCollected(
                                spaSPCollectTime, spbSPCollectTime, SPASysTime,
                                SPBSysTime);
                        // Saved only for the remote case, because getNext builds the download
                        // parameter from these two times.
                        _recentSpaSPCollectTime = spaSPCollectTime;
                        _recentSpbSPCollectTime = spbSPCollectTime;
                    }
                }
            } catch (Exception e) {
                _hasErrorWhileProcessingResult = true;
                _logger.exception(e);
            }
            _logger.warning("Process the recent SPCollect info completes.");
        }

        /**
         * Both SPs must pass for the collection to count as recent: a null bundle time makes that
         * SP fail, and on a single-SP system SPB always passes. Callers check the system times for
         * null before calling.
         */
        private boolean _isARecentSPCollect(Date spaBundleTime, Date spbBundleTime,
                                            Date spaSysTime, Date spbSysTime) {
            boolean isRecentA = false;
            boolean isRecentB = false;

            //check the bundle time with system time
            if (spaBundleTime != null)
                isRecentA = SPCollectHelper
                        .isTimeDiffWithinOneWeek(spaSysTime, spaBundleTime);

            if (_data.isSysSingleSP()) {
                isRecentB = true;
            } else if (spbBundleTime != null)
                isRecentB = SPCollectHelper
                        .isTimeDiffWithinOneWeek(spbSysTime, spbBundleTime);

            return isRecentA && isRecentB;
        }

        /**
         * Uses the larger of the SPA and SPB gaps in whole days, truncated. For example, gaps of
         * 216,000,000 ms and 86,400,000 ms give 216,000,000/1000/60/60/24 = 2. Math.abs makes a
         * bundle time after the system time count the same way.
         */
        private int _calcNumOfDaysSinceCollected(Date SPALocalRepositoryTime,
                                                 Date SPBLocalRepositoryTime, Date SPASysTime, Date SPBSysTime) {
            long numOfDaysSinceCollected = 0;
            long diffA = Math.abs(SPASysTime.getTime() - SPALocalRepositoryTime.getTime());

            long diffB;
            if (_data.isSysSingleSP()) {
                numOfDaysSinceCollected = diffA;
            } else {
                diffB = Math.abs(SPBSysTime.getTime() - SPBLocalRepositoryTime.getTime());
                numOfDaysSinceCollected = (diffA > diffB) ? diffA : diffB;
            }
            return Long.valueOf(numOfDaysSinceCollected / 1000 / 60 / 60 / 24)
                    .intValue();
        }

        // decide what kind of UI it should be created based on the return value of
        // spcollect
        private void _populateUI() {
            // Runs on the event thread and replaces the waiting panel with the result panel.
            DiagInfoStep.this.removeAll();

            // Back is enabled for every outcome; Next depends on the outcome below.
            _navigator.setBackEnabled(true);

            // if error happened when we process the spcollect, then we display error panel
            if (_hasErrorWhileProcessingResult) {
                _handleInternalError();
                return;
            }

            if (_recentSPCollectLocation == null
                    || _recentSPCollectLocation == SPCollectLocation.NOT_AVAILABLE) {
                // if there's no recent spcollect on local and remote
                DiagInfoStep.this.add(_createNoRecentSPCollectPanel(), BorderLayout.NORTH);
                DiagInfoStep.this.add(_createRespositoryLabel(), BorderLayout.SOUTH);
                // Next can be enabled right away because getNext needs no radio selection when
                // nothing recent exists.
                _navigator.setNextEnabled(true);
            } else if (_recentSPCollectLocation == SPCollectLocation.LOCAL) {
                // recent spcollect on local
                DiagInfoStep.this.add(_createChoicePanel(RECOLLECT | USE_LOCAL, _numOfDaysSinceCollected), BorderLayout.NORTH);
                // Next stays disabled here until a radio button is clicked and actionPerformed
                // enables it.
                DiagInfoStep.this.add(_createRespositoryLabel(), BorderLayout.SOUTH);
            } else if (_recentSPCollectLocation == SPCollectLocation.REMOTE) {
                // recent spcollect on remote
                DiagInfoStep.this.add(_createChoicePanel(RECOLLECT | USE_REMOTE, _numOfDaysSinceCollected), BorderLayout.NORTH);
                DiagInfoStep.this.add(_createRespositoryLabel(), BorderLayout.SOUTH);
            }
            DiagInfoStep.this.revalidate();
            DiagInfoStep.this.repaint();
        }
    }
}
