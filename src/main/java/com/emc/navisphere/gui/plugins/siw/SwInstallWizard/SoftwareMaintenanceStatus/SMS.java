/*
 * Builds and drives a Swing panel that monitors an NDU operation on a subsystem, and writes its
 * own trace log to a file made for each instance. The constructor opens that log, builds the
 * DataStore, shows a "retrieving" label and starts a background worker that runs _init. _init
 * creates NDUCalls and starts a second worker for its init, then blocks on the DataStore monitor
 * until notified; after that it builds the normal, express, detail and progress modes, fills the
 * GUI on the EDT and starts a one-second Swing timer. Each tick reads DataStore flags under its
 * lock and then repaints, restarts the whole init, or ends by stopping timers, publishing scope
 * revision changes and re-enabling the wizard's buttons. The DataStore is shared state, the lock
 * and the wait/notify channel for the workers and the timer.
 */
package com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SoftwareMaintenanceStatus;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.core.services.messageservice.FxMessage;
import com.emc.core.services.messageservice.IFxMessageService;
import com.emc.core.services.threadservice.FxCoreSwingWorker;
import com.emc.core.services.threadservice.IFxThreadService;
import com.emc.navisphere.clariionservices.domainMgmt.NaviMergedChildScope;
import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviRole;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.commapi.services.cimomManager.ICimomCluster;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.plugins.siw.RulesEngine.RuleUtilities;
import com.emc.navisphere.gui.plugins.siw.SMSDialog;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.LocalizeOperationResult;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SMSStep;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallUtility;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallWizardData;
import com.emc.navisphere.gui.plugins.siw.common.SIWUtility;
import com.emc.navisphere.gui.wrappers.JEV_SPDevice;
import com.emc.navisphere.gui.wrappers.JEV_SPSubsystem;
import com.emc.navisphere.gui.wrappers.JEV_Subsystem;
import com.emc.navisphere.logging.JNfxLog;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SMS implements INaviSecurityListener {

    private JNfxResourceManager _rscMgr = null;


    // The application gets these things initialized in the order
    // DataStore, NormalMode/DetailMode/ProgreeMode
    private NDUCalls _nduCalls = null; 			
    /**
     * One-second poll timer; timedTask replaces it on every (re)initialisation, and cleanUp or a
     * completed install stops it.
     */
    private Timer _swingTimer = null;
    /**
     * Vertical split: progress mode on top, normal or detail mode below; rebuilt by each
     * populateGUI call.
     */
    private JSplitPane _jsp = null;
    private JPanel _jMainPanel = null;
    /**
     * Holds exactly one of the normal or detail panels, swapped by RadioChangeListener when the
     * checkbox changes.
     */
    private JPanel _normalAndDetailContainer = null;
    private JCheckBox _jHideBox = null;
    private RadioChangeListener _rL = null;
    private SplitPaneActionListener _sL = null;
    /**
     * Public and created in the constructor; also used as the monitor for wait/notify between
     * _init and the NDU init worker.
     */
    public DataStore _dS = null; 		
    private NormalMode _nM = null; 		
    /**
     * A second NormalMode over the same DataStore, handed out through
     * getNormalModeExpressComponent so express callers can show it apart from this panel.
     */
    private NormalMode _nMExpress = null; 
    private DetailMode _dM = null; 		
    private ProgressMode _pM = null;
    private JNfxPanel _parent = null;
    private JScrollPane _normalModeContainer = null;
    private JPanel _detailModeContainer = null;
    private JPanel _progressModeContainer = null;
    private INaviObject _subSystem = null;
    /**
     * Set by the constructor or the NDU worker when initialisation fails and cleared at the start
     * of each _init; drives the error panel and the sentinel results of the estimate and result
     * getters.
     */
    private boolean nduInitError = false;

    /**
     * Set by the timer once the DataStore reports completion; stays true afterwards.
     */
    public boolean bInstallationComplete = false;

    /**
     * True in express mode, so populateGUI shows the detail step list instead of the normal view.
     */
    private boolean _showStepByDefault = false;

    /**
     * Falls back to standard error until construct opens the log file, and stays there if opening
     * fails.
     */
    private PrintWriter _pw = new PrintWriter(System.err, true);

    /**
     * Static, so every instance resolves the repository location once and then writes its log
     * files to the same directory.
     */
    private static File _workingDir = null;

    /**
     * Step count captured when the modes were built; a tick that sees a different count rebuilds
     * everything.
     */
    private int _prevStepsLength = 0;
    /**
     * Negative sentinel codes returned by getEstimatedCompleteTime in place of a time; a real
     * estimate is zero or more.
     */
    public static final long ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR = -1L;
    public static final long ESTIMATED_TIME_RETRIEVING = -2L;
    public static final long ESTIMATED_TIME_UNAVAILABLE_NDU_ERROR = -3L;
    public static final long ESTIMATED_TIME_POLLINGTIMEOUT = -4L;
	// Never pop up the NDU validation dialog if set to "true".
	private boolean _ignoreWarningDlg = false;
	
    private IFxCoreLogger _logger = FxCoreLogManager.getCoreLogger(this);
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	/**
	 * Shared by all constructors. The log file is opened in append mode before anything else so
	 * that later failures can be logged; if it can't be opened, logging keeps going to standard
	 * error. A null subsystem is logged and rejected with NullPointerException. A non-null parent
	 * that is not an SMSStep counts as a dialog, and a null parent counts as neither. A DataStore
	 * failure shows the init error panel and is rethrown to the caller.
	 */
	private void construct(final INaviObject subSystem, final JNfxPanel parent, final boolean bExpress) throws Exception 
    {
		try
		{
			if (_workingDir == null)
			{
				// getWorkingLocation is only asked the first time; later instances reuse the
				// cached directory.
				_workingDir = new File(SMSRepository.getInstance().getWorkingLocation("SMS_LOG"));
			}
			FileOutputStream fos = new FileOutputStream(new File(_workingDir, _createLogFilename()), true);
			this._pw = new PrintWriter(fos, true);
		}
		catch (IOException e)
		{
			JNfxLog.ERROR("Fail to create log file:" + e.toString(), "SMS.SMS()");
			log(this._pw, "Fail to create log file in SMS.SMS()", e);
		}
		
		
		if (null == subSystem)
		{
		    JNfxLog.ERROR("The subsystem object is null", "SMS.SMS");
			log(this._pw, "The subsystem object is null, throwing NullPointerException", "SMS.SMS()");
			throw new NullPointerException("The subsystem object is null");
		}
		

		this._subSystem = subSystem;
		this._parent = parent;
		
		boolean bInDialog = false;
		if(this._parent != null)
		{
			if (this._parent instanceof SMSStep)
			{
				log(this._pw, "in wizard", "SMS.SMS()");
			}
			else
			{
				bInDialog = true;
				log(this._pw, "in dialog", "SMS.SMS()");
			}
		}
			
		
		// Express mode means the step details are shown by default (see populateGUI).
		_showStepByDefault = bExpress;
		
		this._rscMgr = new JNfxResourceManager("SMSRsc"); 
		this._jMainPanel = new JPanel(new BorderLayout());
		// The preferred size is set up front because the panel is shown before the modes exist,
		// holding only the retrieving label.
		this._jMainPanel.setPreferredSize(new Dimension(600,450));
		
		try
		{
		    this._dS = new DataStore(_rscMgr, _pw, _subSystem, bInDialog);
		}
		catch(Exception e)
		{
			log(_pw, "Data Store could not be initialized in SMS.SMS()", e);
			JNfxLog.ERROR("Data Store could not be initialized ", "SMS.SMS");
			nduInitError = true;
			showErrorWhileIniting();
			throw e;
		}
		
		// show the retrieving message while _init is going on
		JLabel jLabel = new JLabel(this._rscMgr.getString("SMS_RETRIEVING_DATA"));
		jLabel.setHorizontalAlignment(JLabel.CENTER);
		this.addToSMSPanel(jLabel);
		
		// The rest of the setup runs off the calling thread; the label stays up until populateGUI
		// or an error panel replaces it.
		this._initInSwingWorker();
		
		// Listen to login/logout events to stop the timers on logout
		SwInstallUtility.registerSecurityListener(this);
    }
	
    /**
     * Express constructor: bExpress makes the detail step list the default view.
     */
    public SMS(final INaviObject subSystem, JNfxPanel parent, final boolean bExpress) throws Exception 
    {
		construct(subSystem, parent, bExpress);
    }
    
    /**
     * Runs _init on a background worker. Any exception is logged with the DataStore state and
     * otherwise swallowed. done() shows an internal error box when _nduCalls is still null
     * afterwards, which only happens if _init failed before it could construct NDUCalls. Also
     * called by the timer to restart monitoring after cleanUp.
     */
    private void _initInSwingWorker()
    {
    	FxCoreSwingWorker initWorker = new FxCoreSwingWorker()
		{
    		public Object doInBackground()
    		{
    			SMS.log(_pw, "enter initWorker", "SMS._initInSwingWorker().initWorker");
    			try
    			{
    				_init();
    			}
    			catch (Exception e)
    			{
    				SMS.log(_pw, _dS.toString(), "SMS._initInSwingWorker");
    				SMS.log(_pw, e);
    			}
    			return null;
    		}

    		public void done()
    		{
    			if (_nduCalls == null)
    			{
					JNfxMessageBox.showInternalErrorMessage("Software Maintenance Status Dialog");
    			}
    		}
		};
		initWorker.execute();
    }
    
	public SMS(final INaviObject subSystem, final JNfxPanel parent) throws Exception 
    {
		construct(subSystem, parent, false);
    }
  
	/**
	 * The flag is stored before construct because construct starts the worker whose _init passes
	 * it to NDUCalls. A fresh empty JNfxPanel is passed as parent, so this instance is treated as
	 * a dialog and never as a wizard step.
	 */
	public SMS(final INaviObject subSystem, final boolean hideWarningDlg) throws Exception 
    {
		_ignoreWarningDlg = hideWarningDlg;
		construct(subSystem, new JNfxPanel(), false);
    }

    
    /**
     * Runs on a worker thread. It starts the NDU init worker and waits on _dS until notified, then
     * checks nduInitError and whether any steps came back, builds the modes and schedules
     * populateGUI on the EDT. It ends by starting the poll timer. If initAfterNDUCall throws, it
     * cancels the NDU timer and calls itself again from the top, still holding the reentrant _dS
     * lock.
     */
    private void _init()
    {
    	SMS.log(this._pw, "enter _init", "SMS._init()");
     	// Cleared so that a restart after an earlier failure is judged only by this attempt.
     	this.nduInitError = false; 	
    	this._nduCalls = new NDUCalls(this._subSystem, this._dS, this._rscMgr, _ignoreWarningDlg);
    	this._nduCalls.setPrintWriter(this._pw);
    	// The failure path notifies _dS itself so the waiting _init thread wakes and sees
    	// nduInitError; without that notify, _init would block forever.
    	FxCoreSwingWorker nduInitWorker = new FxCoreSwingWorker()
		{
			public Object doInBackground() 
			{
			    try
                {
 			        SMS.log(_pw, "enter nduInitWorker", "SMS._init().nduInitWorker");
 			        // Offline install is only flagged when hosted in a wizard step that reports
 			        // it.
 			        if ((_parent instanceof SMSStep) && (((SMSStep) _parent).isOfflineInstall()))
                    {
 			            _nduCalls.setOfflineInstall(true);
                    }
 			        _nduCalls.init();
                } 
			    catch (Exception e)
                {
			    	SMS.log(_pw, e);
			    	nduInitError = true;
		    		synchronized(_dS)
					{
		    			SMS.log(_pw, _dS.toString(), "SMS._init()");
		    	    	_dS.notify();
					}
		    	}
       		    return null;
			}

			public void done()
			{
				if (nduInitError)
				{
					showErrorWhileIniting();
					SMS.log(_pw, "after showErrorWhileIniting", "SMS._init()");
				}
			}
		};

		// The worker is started while this thread holds the _dS monitor, and wait releases that
		// monitor. A notifier that synchronizes on _dS therefore can't run before the wait begins,
		// so its notify can't be lost.
		synchronized(this._dS)
		{
			SMS.log(_pw, this._dS.toString(), "SMS._init()");
			nduInitWorker.execute();	//calls the stuff which brings back data
		
			try
			{				
		    	this._dS.wait();
		    	// Returns without building modes; the worker's done() puts up the error panel.
		    	if (nduInitError)
		    	{
					log(_pw, "nduInitError is true, return from _init()", "SMS._init()");
		    		return;
		    	}
			}
			catch (Exception e)
			{
				SMS.log(this._pw, this._dS.toString(), "SMS._init");
				// An interrupted or failed wait is only logged, and the code below goes on with
				// whatever data the DataStore holds.
				SMS.log(this._pw, "Exception occurred while waiting in SMS._init", e);
				JNfxLog.ERROR("Exception occurred while waiting: " + e, "SMS:init");
			}
			/* 
			 * this point in code is reached after _dS has been notified
			 */
			SMS.log(this._pw, "_init is going on", "SMS._init");
	
			// No steps means there is nothing to monitor: an "information unavailable" label is
			// shown and no timer is started.
			if (this._dS.naviSteps == null || this._dS.naviSteps.length <= 0)
			{
				SMS.log(this._pw, "going to showInfoUnavailable", "SMS._init");
				this.showInfoUnavailable();
	    		return;
			}

			try 
			{
				SMS.log(this._pw, "going to enter initAfterNDUCall", "SMS._init");
				this._dS.initAfterNDUCall();
			}
			catch (Exception e)
			{
				SMS.log(this._pw, this._dS.toString(), "SMS._init");
 				SMS.log(this._pw, e);
				this._nduCalls.timerCancel();
				try 
				{
					SMS.log(this._pw, "exception happens when initAfterNDUCall, calling _init again", "SMS._init");
					this._init();
				}
				catch (Exception e2)
				{
					SMS.log(this._pw, this._dS.toString(), "SMS._init");
					SMS.log(this._pw, e2);
				}
    			return;
			}
		}

		{
			SMS.log(this._pw, this._dS.toString(), "Before initializing Modes");
			
			synchronized(this._dS)
			{		
				if (this._dS.naviSteps != null)
				{
						
					// Read under the lock so the baseline matches the step array that the modes
					// are built from.
					_prevStepsLength = this._dS.naviSteps.length;
				}
			}
	
			this._nM = new NormalMode(this._dS, this._rscMgr);
			this._nMExpress = new NormalMode(this._dS, this._rscMgr);
			this._dM = new DetailMode(this._dS, this._rscMgr);		
			this._pM = new ProgressMode(this._dS, this._rscMgr);
			this._nM.setPrintWriter(_pw);
			this._nMExpress.setPrintWriter(_pw);
			this._dM.setPrintWriter(_pw);
			this._pM.setPrintWriter(_pw);
		}
		// When hosted in SMSDialog the normal view is switched to history mode.
		if(this._parent instanceof SMSDialog)
			this._nM.setHistoryMode(true);
			
		// Swing components must be built on the EDT, so populateGUI is queued there while this
		// worker goes on to start the timer.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() 
			{
				populateGUI();
			}
		});

		timedTask(); //schedule timer
	
    }
    
    /**
     * Returns the first entry of the DataStore's sWUsedValues under its lock; it throws if that
     * array is null or empty.
     */
    public String getInstallBundleName()
    {
        synchronized(this._dS)
        {
            return this._dS.sWUsedValues[0];
        }
    }
    
    /**
     * Replaces the panel with the unavailable label on the EDT. In a wizard it re-enables the
     * buttons, applies the Next rule and keeps the wait cursor while express progress runs;
     * anywhere else it clears the wait cursor.
     */
    public void showInfoUnavailable()
    {
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run() 
    		{
    			JLabel jL = new JLabel(_rscMgr.getString("NDU_PROGRESS_HISTORY_INFO_UNAVIALABLE"));
    			jL.setHorizontalAlignment(JLabel.CENTER);
    			addToSMSPanel(jL);
    			if (_parent instanceof SMSStep)
    			{
    			    SMSStep pSMSStep = (SMSStep)_parent;
    				pSMSStep.setButtonsEnabled(true);
    				setButtonStateInODFUWizard();
    				if (!pSMSStep.isExpressProgressRunning())
    				{
    					_parent.setWaitCursor(false);
    				}
    			}
    			else
    			{
    				_parent.setWaitCursor(false);
    			}
    		}
    	});
    }
    
    /**
     * Disables Next only in a SwInstallWizardData model whose opMode is 7 and only while
     * getInstallationStatus is false; otherwise the buttons are left as they are.
     */
    private void setButtonStateInODFUWizard()
    {
     	if (this._parent instanceof SMSStep)
    	{	
     		JNfxWizardData dModel = ((SMSStep)_parent).getDataModel();
     		if (!this.getInstallationStatus() && 
     				dModel != null && (dModel instanceof SwInstallWizardData) &&
     				(((SwInstallWizardData)dModel).opMode == 7))
	    	{
     			dModel.getWizardNavigator().setNextEnabled(false);
	    	}
    	}
    }

    /**
     * Runs on the EDT, on the first init and again after each restart. The new checkbox takes the
     * old one's selection, so a user's choice to show steps survives a rebuild. Because the change
     * listener is attached before setSelected(true), that call fires stateChanged, which swaps in
     * the detail panel and sets the listener's own bSelected so it stays in step with the box.
     */
    public void populateGUI()
    {
    	log(_pw, "enter populateGUI", "SMS.populateGUI()");
		this._nM.populateGUI();
		this._nMExpress.populateGUI();
		this._dM.populateGUI();
		this._pM.populateGUI();
  
		this._normalModeContainer = this._nM.getPanel();
		this._detailModeContainer = this._dM.getPanel();
		this._progressModeContainer = this._pM.getPanel();
	
		this._rL = new RadioChangeListener();
 
		boolean bChecked = false;
		if(_jHideBox != null)
		{
			bChecked = _jHideBox.isSelected();	
		} 
		this._jHideBox = new JCheckBox(this._rscMgr.getString("NDU_PROGRESS_SHOW_STEPS"));
		this._jHideBox.addChangeListener(_rL);
	
		this._normalAndDetailContainer = new JPanel(new GridLayout(0,1));
		if (_showStepByDefault || bChecked)
		{
			this._jHideBox.setSelected(true);
			this._normalAndDetailContainer.add(this._dM.getPanel());
		}
		else
		{
	    	this._jHideBox.setSelected(false);
			this._normalAndDetailContainer.add(this._nM.getPanel());
		}
		
		// The second argument turns on continuous layout; the split is top = progress, bottom =
		// normal/detail container.
		this._jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
					 this._pM.getPanel(), this._normalAndDetailContainer);
		this._jsp.setOneTouchExpandable(true);
	
		this._jMainPanel.removeAll();
		this._jMainPanel.add(this._jsp, BorderLayout.CENTER);
		this._jMainPanel.add(this._jHideBox, BorderLayout.SOUTH);
	
		// Must come after setOneTouchExpandable(true), because that method reaches into the
		// divider's one-touch buttons.
		this.controllSplitPaneDivider();
	
		// In a wizard the wait cursor stays while express progress is running; anywhere else it is
		// cleared once the GUI is built.
		if (_parent instanceof SMSStep)
		{
		    SMSStep pSMSStep = (SMSStep)_parent;
			if (!pSMSStep.isExpressProgressRunning())
			{
				_parent.setWaitCursor(false);
			}
		}
		else
		{
			_parent.setWaitCursor(false);
		}

		this.updateSMSPanel();
    }
    
    public JPanel getPanel()
    {
		return this._jMainPanel;
    }
	
  
    /**
     * Called on each timer tick. Progress is always refreshed. The normal or detail view is
     * refreshed only when the panel and that view are on screen; when the panel is hidden, the
     * percent complete goes to the parent's title instead. The split is reset to preferred sizes
     * every time, because user dragging is disabled.
     */
    public void GUIUpdate()
    {

    	log(_pw, "in GUIUpdate()", "SMS.GUIUpdate()");

		paintProgressMode();

		if (this._jMainPanel.isShowing())
		{
			if (this._normalModeContainer.isShowing())
			{
			    paintNormalMode();
			}
			else if (this._detailModeContainer.isShowing())
			{
			    paintDetailMode();
			}
		}
		else
		{
		    if (this._parent instanceof SMSStep)
		    {
		        ((SMSStep)this._parent).setTitleOfStep(getpercentCompleted());
		    }
		    else if (this._parent instanceof SMSDialog)
		    {
		        ((SMSDialog)this._parent).setTitleOfDialog(getpercentCompleted());
		    }
		}
	
		this._jsp.resetToPreferredSizes();
    }
  

    /**
     * Returns "0%" until the progress mode has been built by _init.
     */
    public String getpercentCompleted()
    {
		if (this._pM != null)
		{
		    return this._pM.getPercentComplete();
		}
	
		return "0%";
    }


	// refresh GUI in the normal mode
    public void paintNormalMode()
    {

    	if (this._nM != null)
		{
    		this._nM.refreshGUI();
		}

    }

    // refresh GUI in the normal express mode
    public void paintNormalModeExpress()
    {

    	if (this._nMExpress != null)
    		{
    		this._nMExpress.refreshGUI();
    		}

    }
	
    // refresh GUI in the detail mode
    public void paintDetailMode()
    {
		this._dM.refreshGUI();
    }
  
    // refresh GUI in the progress mode
    public void paintProgressMode()
    {
		this._pM.refreshGUI();
    }

	// Timer task that polls the data store and refreshes the GUI
    public void timedTask()
    {
    	log(_pw, "enter timedTask", "SMS.timedTask()");
    	
		AbstractAction aA = new AbstractAction() 
		{
		    public void actionPerformed(ActionEvent event) 
		    {
		    	try
		    	{	
		    		boolean bInstallCompleted;
		    		boolean bErrorDuringOperation;
		    		int len;

		    		synchronized(_dS)
						{
		    			bInstallCompleted = _dS.bInstallCompleted;
		    			bErrorDuringOperation = _dS.bErrorDuringOperation;
		    			// A null naviSteps throws here; the outer catch logs it and the tick does
		    			// nothing else.
		    			len = _dS.naviSteps.length;
		    		}

		    		try
		    		{
		    			if (len == _prevStepsLength)
		    			{
		    				GUIUpdate();
		    			}
		    			else
		    			{
		    				SMS.log(_pw,
		    						"Length is different, clean up and restart monitor: len=" +
		    						len + ", _prevStepsLength=" + _prevStepsLength + ", _dS.stepsCompleted=" +
				    				_dS.stepsCompleted, "SMS.timedTask");
		    				cleanUp();
		    				_initInSwingWorker();
		    				// The monitor is restarted, so the installation is not complete yet.
		    				bInstallCompleted = false;
		    			}
		    		}
		    		catch (Exception e1)
		    		{
		    			SMS.log(_pw, e1);
	    				SMS.log(_pw, "Caught the exception, cleanUp and _initInSwingWorker again", "SMS.timedTask.UpdateGUI()");
		    			cleanUp();
		    			_initInSwingWorker();
	    				// The monitor is restarted, so the installation is not complete yet.
	    				bInstallCompleted = false;
		    		}
			    
		    		if (bInstallCompleted)
		    		{
		    			bInstallationComplete = true;
		    			// Notify scope change after installation has completed.
		    			_notifyScopeChanged();
		    			_swingTimer.stop();
		    			if (_parent instanceof SMSStep)
		    			{
		    				SMSStep pSMSStep = (SMSStep)_parent;
		    				pSMSStep.setButtonsEnabled(true);
		    		        JNfxWizardData dModel = pSMSStep.getDataModel();
		    		        if (dModel != null && dModel instanceof SwInstallWizardData)
		    		        {
		    		            ((SwInstallWizardData)dModel).setInstallInProgress(false);   
		    		        }
		    				setButtonStateInODFUWizard();
		    			}
		    		}
		    		else if (bErrorDuringOperation)
		    		{
		    			_notifyScopeChanged();
		    			// On error, both timers are stopped before the fault dialogs appear, so no
		    			// further ticks run behind them.
		    			cleanUp();
		    			showError();
		    			if (_parent instanceof SMSStep)
		    			{
		    				SMSStep pSMSStep = (SMSStep)_parent;
		    				pSMSStep.setButtonsEnabled(true);
		    			}
		    		}
		    	}
		    	catch (Exception e)
		    	{
		    		SMS.log(_pw, e);
		    	}
		    }
		};
	
		// poll once per second
		this._swingTimer = new Timer(1000, aA); 
		this._swingTimer.start();
    }
    
	/**
	 * Notify scope change and publish message to send the change.
	 */
	private void _notifyScopeChanged()
	{
		// Runs the revision checks on a ThreadService thread, off the EDT, and does nothing if
		// that service is missing. For a NaviScope it compares the subsystem's FLARE revision with
		// the stored SCOPE_SW_REVISION; for a NaviMergedChildScope it compares the unified
		// revision with MergedSWRevision. A property is written and a ScopeService message
		// published only when both values exist, the new one is not blank and the two differ after
		// trimming and ignoring case. For example, stored "R1" and new "r1 " count as equal and
		// publish nothing.
		if (this._subSystem == null)
		{
			this._logger.error("Subsystem in SMS is null, unable to send scope change message.");
			return;
		}
				
		IFxThreadService threadService = (IFxThreadService)FxServiceFactory.getService("ThreadService");
		if (threadService != null)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					ICimomCluster cluster = _subSystem.getInstanceName().getCimomCluster();
					// A null stored revision also skips the update, so this path never sets the
					// first value of the property.
					if (cluster instanceof NaviScope)
					{
						NaviScope naviScope = (NaviScope)cluster;
						Object scopeRevisionObj = naviScope.getPropertyValue("SCOPE_SW_REVISION");
						String scopeRevision = scopeRevisionObj == null ? null : scopeRevisionObj.toString();
						String flareRevision = RuleUtilities.getFLARErev(_subSystem);	
						if (flareRevision != null 
								&& scopeRevision != null
								&& flareRevision.trim().length() != 0 
								&& !flareRevision.trim().equalsIgnoreCase(scopeRevision.trim()))
						{
							IFxMessageService messageService = (IFxMessageService)FxServiceFactory.getService("MessageService");
							if (messageService != null)
							{
								naviScope.putPropertyValue("SCOPE_SW_REVISION",  flareRevision);
				            	FxMessage message = new FxMessage("ScopeService", 16L,
										_subSystem.getInstanceName().getCimomCluster());
				            	messageService.publishMessage(message);
				            	_logger.info("SMS sends a scope change message, new FLARE revision = " + flareRevision);
							}
						}
					}
					
					// Update merged sw revision.
					if (cluster instanceof NaviMergedChildScope)
					{
						NaviMergedChildScope childScope = (NaviMergedChildScope)cluster;						
						Object oldMergedSwRevisionObj = childScope.getPropertyValue("MergedSWRevision");
						String oldMergedSwRevision = oldMergedSwRevisionObj == null? null : oldMergedSwRevisionObj.toString();
						
						String newMergedSwRevision = SIWUtility.getUnifiedRevision(cluster);
						if (oldMergedSwRevision != null
								&& newMergedSwRevision != null
								&& newMergedSwRevision.trim().length() != 0 
								&& !newMergedSwRevision.trim().equalsIgnoreCase(oldMergedSwRevision.trim()))
						{
							IFxMessageService messageService = (IFxMessageService)FxServiceFactory.getService("MessageService");
							if (messageService != null)
							{
								childScope.putPropertyValue("MergedSWRevision",  newMergedSwRevision);
				            	FxMessage message = new FxMessage("ScopeService", 16L,
										_subSystem.getInstanceName().getCimomCluster());
				            	messageService.publishMessage(message);
				            	_logger.info("SMS sends a scope change message, new merged sw revision = " + newMergedSwRevision);
							}
						}
					}				
				}
			};
			threadService.runOutSideEDT(runnable);
		}
	}
  
    /**
     * Swaps out the whole main panel for one component; used for the retrieving label, the
     * unavailable label and the error panel.
     */
    public void addToSMSPanel(final Component cP)
    {
		this._jMainPanel.removeAll();
		this._jMainPanel.add(cP, BorderLayout.CENTER);
		this.updateSMSPanel();
    }
	
    public void updateSMSPanel()
    {
		this._jMainPanel.revalidate();
		this._jMainPanel.repaint();
    }

    /**
     * Stops both the NDU timer and the Swing poll timer, each behind a null or running check, so
     * it can be called before _init has created them or more than once. Used on restart, on error
     * and on logout.
     */
    public void cleanUp()
    {
    	log(_pw, "enter cleanUP", "SMS.cleanUp");
    	if (this._nduCalls != null)
		{
	    	this._nduCalls.timerCancel();
		}
		
    	if(_swingTimer != null && _swingTimer.isRunning())
    	{
    		_swingTimer.stop();
    	}
    }

    /**
     * Looks up the subsystem's SP devices on a worker thread, then reports faults on the EDT in
     * done(). Each faulted SP gets its own error box, formatted with the SP name. If no SP reports
     * a fault, including when none were found, one general subsystem-faulted box is shown.
     * Exceptions in done() are logged.
     */
    public void showError()
    {
        log(_pw, "enter showError", "SMS.showError()");
        
        FxCoreSwingWorker spFaultedWorker = new FxCoreSwingWorker()
		{
        	boolean isSPFaulted = false;
	    	JEV_SPDevice spDevice[] = null;
	    	
            public Object doInBackground() 
		    {
            	JEV_Subsystem jSubsystem  = new JEV_Subsystem(_dS.subSystem, null);
            	JEV_SPSubsystem jSPSubsystem = new JEV_SPSubsystem(jSubsystem.getNaviObject(), null);   	
	        	if(jSPSubsystem != null)
	    		{
	                INaviObject spUnit[] = null;
	            	JEV_SPDevice spUnitDetails[] = null;
	    			// The associator query walks EV_HasSP to EV_SPDevice objects; a null or empty
	    			// result leaves spDevice null.
	    			spUnit = CIMAPI.NaviValuesToNaviObjects(jSPSubsystem.getNaviObject()
	                        .associators("EV_HasSP", "EV_SPDevice", null));
	    		
	    			if(!(spUnit == null || spUnit.length == 0))
	    			{
	    	            int count = spUnit.length;
	    	            spUnitDetails = new JEV_SPDevice[count];
	    	            
	            	    for (int i = 0; i < count; i++)
	            	    {
	            	        spUnitDetails[i] = new JEV_SPDevice(spUnit[i], true);
	            	    }
	    			}
	            	spDevice = spUnitDetails;
	    		}
	            return null;
		    }

		    public void done()
		    {	
                try
                {                   
                    String message = _rscMgr.getString("SMS_SP_IS_FAULTED");
                    MessageFormat mFormat = new MessageFormat(message);
                    
                    for (int i= 0; spDevice != null && i < spDevice.length; i++ )
                    {                        
	            	    if (spDevice[i].IsFaulted())
	            	    {
	            	    	isSPFaulted = true;
                            JNfxMessageBox.showErrorMessage(mFormat.format(new Object[]{spDevice[i].Name()}),
                                    _parent.getTitle());
	            	    }       	    
                    }
                    
                    if(!isSPFaulted){
                        SMS.log(_pw, "SP is Faulted", "SMS.showError.spFaultedWorker.done()");                        
                        JNfxMessageBox.showErrorMessage(_rscMgr.getString("SMS_SUBSYSTEM_FAULTED"),
                                _parent.getTitle());
                    }
                }
		    	catch (Exception e)
                    {
		    		SMS.log(_pw, e);
                        JNfxLog.ERROR("Exception occurred: " + e, "SMS:isAnySPFaulted");
                    }
		    }
		};
        spFaultedWorker.execute();
    }

	/**
	 * Replaces the panel on the EDT with an error icon and a message whose {0} placeholder is
	 * filled with the service provider name. The wizard text is used, and the buttons are
	 * re-enabled, only when hosted in an SMSStep; any other parent gets the dialog text.
	 */
	public void showErrorWhileIniting()
	{
		log(_pw, "enter showErrorWhileIniting", "SMS.showErrorWhileIniting");
    	SwingUtilities.invokeLater(new Runnable()
    	{
    		public void run()
    		{
    			try
    			{
    				JPanel	jPanel = new JPanel(new BorderLayout()); 
	    			ImageIcon errIcon = _rscMgr.getIcon("SMS_INITING_ERROR_ICON");
	    			JLabel jLabel = new JLabel();
	    			jLabel.setOpaque(true);
	    			jLabel.setIcon(errIcon);
	    			jLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
	    			String serviceProviderName = RegCustomdata.getInstance().getServiceProviderName();
	    			String cMsg = null;
	    			_parent.setWaitCursor(false);
	    			if (_parent instanceof SMSStep)
	    			{
	    				cMsg = _rscMgr.getString("SMS_ERROR_INITING_WIZARD");
	    				((SMSStep)_parent).setButtonsEnabled(true);
	    			}
	    			else
	    			{
	    				cMsg = _rscMgr.getString("SMS_ERROR_INITING_DIALOG");
	    			}
	    			
	        		String message = MessageFormat.format(cMsg, serviceProviderName);
	        		JLabel oLabel = new JLabel(message);
	        		oLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 20));
	        		oLabel.setHorizontalAlignment(JLabel.LEFT);

	        		jPanel.add(jLabel, BorderLayout.WEST);
	        		jPanel.add(oLabel, BorderLayout.CENTER);

    				addToSMSPanel(jPanel);
    			}
    			catch(Exception e)
    			{
	    			SMS.log(_pw, e);
    			}
    		}
    	});
	}
	
	/**
	 * Stops the user from resizing the split. It removes every mouse and mouse-motion listener
	 * from the divider, then adds a listener that keeps the default cursor so no resize cursor
	 * appears. The component at index 1 is cast to a JButton and its first action listener is
	 * replaced, so a click resets to preferred sizes instead of collapsing. This depends on a
	 * BasicSplitPaneUI and on the one-touch buttons already existing, or the casts and indexing
	 * fail.
	 */
	public void controllSplitPaneDivider()
    {
		BasicSplitPaneDivider divider = ((BasicSplitPaneUI)this._jsp.getUI()).getDivider();
	
		MouseMotionListener mmListeners[] = divider.getMouseMotionListeners();
		for (int i = 0; i < mmListeners.length; i++)
		{
			divider.removeMouseMotionListener(mmListeners[i]);
		}
		divider.addMouseMotionListener(new SplitPaneMouseMotionListener());
	
		MouseListener mListeners[] = divider.getMouseListeners(); 
		for (int i = 0; i < mListeners.length; i++)
		{
			divider.removeMouseListener(mListeners[i]);
		}
	
		JButton b = (JButton) divider.getComponents()[1];
		b.removeActionListener(b.getActionListeners()[0]);
		this._sL = new SplitPaneActionListener(); 
		b.addActionListener(_sL);    
    }
	
    /**
     * True only with no recorded error and every NDU step completed: 5 of 5 steps gives true, 4 of
     * 5 or any error gives false. It returns false before the DataStore or its steps exist.
     */
    public boolean getInstallationStatus()
    {
        if (_dS == null || _dS.getNduSteps() == null)
        {
            return false;
        }
        
        return (!_dS.bErrorDuringOperation 
                && _dS.stepsCompleted == _dS.getNduSteps().length);
    }
    
    /**
     * Each getter below returns a fixed default (empty array, 0, false, "") when no DataStore
     * exists, so express and wizard callers can poll them at any time.
     */
    public String[] getSteps()
    {
        if (_dS != null)
        {
            return _dS.getNamesOfAllSteps();
        }
        
        return new String[0];
    }
    
    public int getStepsCompleted()
    {
        if (_dS != null)
        {
            return _dS.stepsCompleted;
        }
        
        return 0;
    }
    
    public boolean getInstallCompleted()
    {
        if (_dS != null)
        {
            return _dS.bInstallCompleted;
        }
        
        return false;
    }
    
    public String getTimeRemainingInSubStep()
    {
        if (_dS != null)
        {
            return _dS.tLStep;
        }
        
        return "";
    }
    
    public String getTimeRemainingInOperaion()
    {
        if (_dS != null)
        {
            return _dS.tLOperation;
        }
        
        return "";
    }

    /**
     * Always returns the progress mode's current sub-step percent, or 0 before the modes are
     * built; the step argument does not change the result.
     */
    public int getExpressSubStepProgress(int step)
    {
    	if (_pM != null)
    		return _pM.getProgressSubStepPercentComplete();
    	
    	return 0;
    }

    public int getExpressStepProgress()
    {
        if (_pM != null)
            return _pM.getProgressOperationPercentComplete();
        
        return 0;
    }
    
    public boolean getErrorStatus()
    {
        if (_dS != null)
        {
            return _dS.bErrorDuringOperation;
        }
        
        return false;
    }
    
    /**
     * Returns null before _init has built the modes, so callers must check.
     */
    public JScrollPane getNormalModeExpressComponent()
    {
    	if (this._nMExpress != null)
    	{
    		return this._nMExpress.getPanel();
    	}
    	
    	return null;
    }
    
	/**
	 * Static and synchronized on the class, so entries from every thread and instance don't
	 * interleave through these methods. Each entry is "{" + timestamp + "Tid is:" + thread id + "
	 * - " + technique, then a newline, the content, "}" and a newline. PrintWriter swallows I/O
	 * errors itself, so the catch mostly handles failures such as a null writer, and then sends
	 * the text to JNfxLog.
	 */
	public static synchronized void log(PrintWriter pw, final String content, final String technique)
	{
		try
		{
			pw.write("{" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pw.write("Tid is:" + Thread.currentThread().getId() + " - ");
			pw.write(technique);
			pw.write(LINE_SEPARATOR);
			pw.write(content + "}");
			pw.write(LINE_SEPARATOR);
			pw.flush();
		}
		catch (Exception e1)
		{
			JNfxLog.ERROR(e1.toString(), "SMS.log()");
			JNfxLog.ERROR(content, technique);
		}
	}

	/**
	 * Same framing as above, with the content on the header line and the exception's stack trace
	 * inside the braces.
	 */
	public static synchronized void log(PrintWriter pw, final String content, final Exception e)
	{
		try
		{
			pw.write("{" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pw.write("Tid is:" + Thread.currentThread().getId() + " - " + content);
			pw.write(LINE_SEPARATOR);
			e.printStackTrace(pw);
			pw.write("}");
			pw.write(LINE_SEPARATOR);
			pw.flush();
		}
		catch (Exception e1)
		{
			JNfxLog.ERROR(e1.toString(), "SMS.log()");
			JNfxLog.ERROR(e.toString(), "SMS.log()");
		}
	}
	
	/**
	 * Header carries only the thread id; the stack trace follows inside the braces.
	 */
	public static synchronized void log(PrintWriter pw, final Exception e)
	{
		try
		{
			pw.write("{" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pw.write("Tid is:" + Thread.currentThread().getId());
			pw.write(LINE_SEPARATOR);
			e.printStackTrace(pw);
			pw.write("}");
			pw.write(LINE_SEPARATOR);
			pw.flush();
		}
		catch (Exception e1)
		{
			JNfxLog.ERROR(e1.toString(), "SMS.log()");
			JNfxLog.ERROR(e.toString(), "SMS.log()");
		}
	}
	
	/**
	 * Gives names of the form SMS_<yyyyMMdd_HHmmss>_<epoch millis>.log. The millisecond suffix
	 * keeps two instances created in the same second from sharing one append-mode file.
	 */
	private static String _createLogFilename()
	{
		StringBuilder fileName = new StringBuilder("SMS_");
		fileName.append(new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()));
		fileName.append("_");
		fileName.append(System.currentTimeMillis());
		fileName.append(".log");
		return fileName.toString();
	}
	
    public boolean hasNduInitError()
    {
        return nduInitError;
    }
    
    /**
     * Checks run in this order: an init error or no DataStore gives -1; two or fewer steps gives
     * -2 (still retrieving); a polling timeout gives -4. A completed operation gives 0 if every
     * step finished, else -3; for example 3 steps with only 2 completed gives -3. Otherwise the
     * remaining-time text tLOperation is converted by SMSUtility.processTime.
     */
    public long getEstimatedCompleteTime()
    {
    	long estimatedTime = ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR;
    	
    	if (!nduInitError)
    	{
    		if (_dS != null)
    		{
    			if(_dS.getNumberOfSteps() <= 2)
    				return ESTIMATED_TIME_RETRIEVING;
    			
    			if(_dS.pollingTimeout)
    				return ESTIMATED_TIME_POLLINGTIMEOUT;
    			
    			if (_dS.bInstallCompleted)
    			{
    				if (_dS.stepsCompleted != _dS.getNumberOfSteps())
    					return ESTIMATED_TIME_UNAVAILABLE_NDU_ERROR;

    				// No more time left for the operation if it is complete.
    				return 0;
    			}
    			else
    			{
    				estimatedTime = SMSUtility.processTime(_dS.tLOperation);
    			}
    		}
    		else
    			return ESTIMATED_TIME_UNAVAILABLE_SMS_ERROR;
    	}

    	return estimatedTime;
    }
    

    /**
     * Returns "SMS error" after an init error or without a DataStore. Otherwise it returns the
     * trimmed DataStore result, localized when LocalizeOperationResult can be built and used, or
     * the trimmed raw text when that throws.
     */
    public String getNDULocalizedResult()
    {
    	String strResult = "";
    	LocalizeOperationResult localizer = null;
    	if (!nduInitError)
    	{
    		if (_dS != null)
    		{
    			//Localize NDU operation result, e.g. "Completed" status.
    			strResult = _dS.result.trim();
    			try
    			{
    				localizer = new LocalizeOperationResult();
    				strResult = localizer.getLocalizedOperationString(strResult);
    			}
    			catch (Exception e)
    			{
    				JNfxLog.ERROR("LocalizeOperationResult could not be initialized", "SMS.getNDUResult()");
    			}
    		}
    		else
    		{
    			return "SMS error";
    		}
    	}
    	else
    	{
    		return "SMS error";
    	}
    	return strResult;
    }
    
    /* Implement INaviSecurityListener interface. */
    public void loginChanged(boolean valid, int credentialLevel)
    {
    	// An invalid login stops both timers, so nothing polls the subsystem after logout.
    	if (!valid)
    	{
    		cleanUp();
    	}
    }
    
    public void roleChanged(INaviRole roleName)
	{
    	// Do nothing.
	}
    
    /**
     * Swaps the normal and detail views when the "show steps" box changes. A ChangeListener also
     * fires for rollover, press and arm changes, so bSelected records the last selection acted on,
     * and swapping happens only when the box's selection really differs from it.
     */
    class RadioChangeListener implements ChangeListener
	{	
    	boolean bSelected;
       
		public void stateChanged(final ChangeEvent e)
		{
        	SMS.log(_pw, "click checkbox", "SMS.RadioChangeListener.stateChanged()");
	
    		try
			{
	    		JCheckBox jCB = (JCheckBox) e.getSource();
	    		
	    		if (bSelected != jCB.isSelected())
	    		{
	    			bSelected = !bSelected;
					if (bSelected)
					{
						_normalAndDetailContainer.remove(_nM.getPanel());
						_dM.refreshGUI();
						_normalAndDetailContainer.add(_dM.getPanel());
						/*	
							detailMode's stepPanel() will not correctly display its container, the
							detailScrollPane(), and scroll the rows to the top until the layout is
							revalidated and repainted, along with all contained components.
						*/
						_dM.getStepPanel().revalidate();
						_dM.getStepPanel().repaint();
			
						_dM.getPanel().revalidate();
						_dM.getPanel().repaint();
					}
					else
					{	
						_normalAndDetailContainer.remove(_dM.getPanel());
						_normalAndDetailContainer.add(_nM.getPanel());
						_nM.refreshGUI();
				
						_nM.getPanel().revalidate();
						_nM.getPanel().repaint();
				
						// The container is revalidated too, so the swapped-in normal panel takes
						// the freed space.
						_normalAndDetailContainer.revalidate();
						_normalAndDetailContainer.repaint();
					}
	    		}
			}
    		catch (Exception e1)
    		{
		    	SMS.log(_pw, e1);
    		}
		}
    }
    
    /**
     * Replaces the one-touch button's collapse action, so a click only restores the preferred
     * divider position.
     */
    class SplitPaneActionListener implements ActionListener
    {
		public void actionPerformed(final ActionEvent ae)
		{
		    _jsp.resetToPreferredSizes();
		}
    }
    
    /**
     * Keeps the plain cursor over the divider so it doesn't look draggable once the default drag
     * listeners have been removed.
     */
    class SplitPaneMouseMotionListener implements MouseMotionListener
    {
		public void mouseMoved(final MouseEvent me)
		{
		    ((Component) me.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
		public void mouseDragged(final MouseEvent me)
		{
		    ((Component) me.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
    }
}
