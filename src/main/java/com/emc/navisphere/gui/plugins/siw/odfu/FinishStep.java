/*
 * Shows the last page of the online disk firmware update wizard and, when the wizard finishes,
 * optionally reports the outcome. updateDisplay disables Cancel and rebuilds the page: a status
 * message, counts of completed, failed, non-qualified and remaining disks, and a notify checkbox
 * that starts selected. The listener registered in jbInit reads that checkbox, so nothing is
 * reported if the wizard finishes before the page has been displayed. _data must be set through
 * setDataModel before jbInit runs, because jbInit calls through it.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardListener;
import com.emc.navisphere.gui.plugins.siw.common.ui.BlendedTextArea;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUConstant;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ODFUException;
import com.emc.navisphere.service.svccommon.settings.RegCustomdata;
import com.emc.navisphere.service.svccommon.utils.SVCUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class FinishStep extends JNfxWizardStep {

	private ODFUWizardData _data;
	private JNfxResourceManager _rscMgr;

	/**
	 * Indicates the service should be notified of success or failure upon exit.
	 */
	private JCheckBox _notifyCheckBox;
	
	/**
	 * Set only when the status is SUCCESS, just before expired firmware files are cleaned.
	 */
	private AbstractService _odfuService = null;
	
    private IFxCoreLogger _logger = FxCoreLogManager.getCoreLogger(this.getClass().getName());

	/**
	 * Registers a listener that reports the update result when the wizard finishes,
	 * if the notify checkbox is selected.
	 */
    @Override
	protected void jbInit() throws Exception {
		_data.getJNfxWizard().addWizardListener( new WizardListener(){

			@Override
			public void canceled() {
			}

			@Override
			public void finished(Object scopeObj) {
				// A null checkbox means the page was never shown, so no report is sent.
				if ( _notifyCheckBox != null && _notifyCheckBox.isSelected()){
                    String[] names = new String[]{"activityType", "activityStatus", "SCOPE"};
                    String[] values = new String[3];
                    values[0] = "DFU_ONLINE_UPDATE";
                    // Success means at least one disk completed, even if others failed; for
                    // example, 3 completed and 1 failed still reports "Success".
                    if(_data.getNumOfCompletedDisks() > 0){
                        values[1] = "Success";
                    }else{
                        values[1] = "Failure";
                    }
                    values[2] = _data.getScope().getScopeUniqueID();
                    SVCUtil.chainToARU(names, values);
				}
			}
			
		});
	}

	@Override
	public void updateDataModel(boolean isForward) {
	}
	
	@Override
	public void setResources(JNfxResourceManager rscManager) {
		_rscMgr = rscManager;
	}
	
	@Override
    public void setDataModel(JNfxWizardData wizardData) {
		_data = (ODFUWizardData)wizardData;
	}
	
	@Override
    public JNfxWizardData getDataModel() {
		return _data;
	}
	
	@Override
	public void updateDisplay() {
        
		// Cancel is disabled because the update has already ended by the time this page appears.
		_data.getWizardNavigator().setCancelEnabled(false);
		 
		_showResult();
	}
	
	/**
	 * Builds the result message for the given overall status.
	 * 
	 * @return the formatted result message
	 */
    private String _getResultMsg(DFUConstant.DFUOverallStatusType statusType) {
        String msgPattern;

        switch(statusType) {
        case ABORTED:
            msgPattern = _rscMgr.getString("WIZARD_FINISH_STEP_ABORTED_MESSAGE");
            break;
        case SUCCESS:
            _odfuService = _data.getODFUService();
			try {
				_odfuService.cleanExpiredFirmwareFiles();
			} catch (ODFUException e) {
				e.printStackTrace();
				_logger.exception("Cannot clean expired firmware files",e);
			}
            msgPattern = _rscMgr.getString("WIZARD_FINISH_STEP_COMPLETED_MESSAGE");
            break;
        default:
            msgPattern = _rscMgr.getString("WIZARD_FINISH_STEP_FAILED_MESSAGE");
            break;
        }
        // Fills {0} with the system name, {1} with the selected firmware file name and {2} with
        // the config-restore text. MessageFormat treats single quotes in the pattern as escapes.
        Object[] params = {
                _data.getSysName(),
                _data.getSelectedFirmwareFile().getName(),
                _data.getConfigRestoreMsg()
        };
        return MessageFormat.format(msgPattern, params);
    }

    private void _showResult() {
        // Clearing the panel first keeps repeated displays from stacking a second copy of every
        // component.
        removeAll();
        setLayout(new BorderLayout());

        //----------------------------------------------------------------            
        //  Top Text Area from Central storing some text.
        //----------------------------------------------------------------            
        String message = _getResultMsg(_data.getODFUStatus());
        
        JTextArea taInfo = BlendedTextArea.createBlendedTextArea(this);
        taInfo.setText(message);
        taInfo.setBorder(new EmptyBorder(0, 2, 0, 2));
    
        add(taInfo, BorderLayout.NORTH);
        
        //----------------------------------------------------------------            
        //  This is a panel with label fields that show the final result     
        //----------------------------------------------------------------            
        JPanel sPanel = new JPanel(new GridBagLayout());
        // The grid has a title row at gridy 0, then one row per count with the label in column 0
        // and the number in column 1. The insets and anchor are reset before each row, though they
        // never change.
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        sPanel.add(new JLabel(_rscMgr.getString("WIZARD_FINISH_STEP_UPGRADE_SUMMARY_MESSAGE")), gbc);
        
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy ++;
        sPanel.add(new JLabel(_rscMgr.getString("WIZARD_FINISH_STEP_UPGRADE_SUMMARY_DISK_COMPLETED")), gbc);
        gbc.gridx = 1;
        sPanel.add(new JLabel(String.valueOf(_data.getNumOfCompletedDisks())), gbc);

        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy ++;
         sPanel.add(new JLabel(_rscMgr.getString("WIZARD_FINISH_STEP_UPGRADE_SUMMARY_DISK_FAILED")), gbc);
        gbc.gridx = 1;
        sPanel.add(new JLabel(String.valueOf(_data.getNumOfFailedDisks())), gbc);

        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy ++;
         sPanel.add(new JLabel(_rscMgr.getString("WIZARD_FINISH_STEP_UPGRADE_SUMMARY_DISK_NONQUALIFIED")), gbc);
        gbc.gridx = 1;
        sPanel.add(new JLabel(String.valueOf(_data.getNumOfNonQualifiedDisks())), gbc);
        
        gbc.insets = new Insets(0, 5, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy ++;
         sPanel.add(new JLabel(_rscMgr.getString("WIZARD_FINISH_STEP_UPGRADE_SUMMARY_DISK_REMAINING")), gbc);
        gbc.gridx = 1;
        sPanel.add(new JLabel(String.valueOf(_data.getNumOfRemainingDisks())), gbc);
                

        // Wrapping the grid in a left-aligned FlowLayout keeps it at its preferred size instead of
        // letting the BorderLayout center stretch it.
        JPanel centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        centerPanel.add(sPanel);
        add(centerPanel, BorderLayout.CENTER);
        
        //----------------------------------------------------------------            
        //  This is a panel with checkbox about reporting the result to the service           
        //---------------------------------------------------------------- 
        JPanel bottomPanel = new JPanel(new BorderLayout());
        
        // the following message is for the 'emc update ur svr contact' label
        String spName = RegCustomdata.getInstance().getServiceProviderName();
        // The service provider name fills {0} in this pattern and in the checkbox pattern below.
        String pattern = _rscMgr.getString("WIZARD_FINISH_STEP_UPDATE_EMC_MESSAGE");
        message = MessageFormat.format(pattern, spName);
        bottomPanel.add(new JLabel(message), BorderLayout.CENTER);
        
        // the following message is for the checkbox label
        pattern = _rscMgr.getString("WIZARD_FINISH_NOTIFY_MESSAGE");
        message = MessageFormat.format(pattern, spName);
        // A new checkbox replaces the old one on every display, and the finish listener reads
        // whichever one is current. Its default is selected, so the report is sent unless the user
        // unchecks it.
        _notifyCheckBox = new JCheckBox(message);
        _notifyCheckBox.setSelected(true);
        bottomPanel.add(_notifyCheckBox, BorderLayout.SOUTH);
        add(bottomPanel, BorderLayout.SOUTH);
    }
}
