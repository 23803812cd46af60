/*
 * Progress step of the firmware wizard. It builds the status panel once from the selected firmware
 * file, the service and the concurrent disk count in the shared wizard data, then marks the
 * operation as running. The panel drives the wizard buttons back through setNextButtonState and
 * setFinishButtonState. On each data model update, power saving is restored if an earlier rule fix
 * turned it off, and the outcome is stored as a message in the data. setResources and setDataModel
 * must be called before updateDisplay, which reads both fields.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardData;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizardStep;
import com.emc.navisphere.gui.plugins.siw.RulesEngine.RuleHelper;
import com.emc.navisphere.gui.plugins.siw.common.PowerSavingHelper;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;
import com.emc.navisphere.gui.wrappers.JEV_Subsystem;
import com.emc.navisphere.gui.wrappers.JEV_SubsystemFactory;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class ODFUStatusStep extends JNfxWizardStep
{
  private ODFUStatusGUI _dfuGui;
  private ODFUWizardData _data;

  private JNfxResourceManager _rscMgr = null;
  /**
   * Hint label under the status panel; null until the first updateDisplay, then hidden until Next
   * is enabled.
   */
  private JLabel _naviInfo = null;
  
  protected void jbInit()
  {
    this.setLayout(new BorderLayout());
  } 
  
  /**
   * Runs regardless of byFinish, so every data model update attempts the power-saving restore.
   */
  public void updateDataModel( boolean byFinish )
  {
    _restorePowerSaving();
  }

  public void updateDisplay()
  {
    // Back is disabled on every display, not only the first.
    _data.getWizardNavigator().setBackEnabled( false );
  
    // The panel is built only once, so later changes to the selected file or disk count do not
    // rebuild it.
    if( _dfuGui == null )
    {
      // A one-element list holding just the selected firmware file.
      List <FirmwareFileInfo> firmwareFiles = new ArrayList();
      firmwareFiles.add( _data.getSelectedFirmwareFile() );
    
      _dfuGui = new ODFUStatusGUI( this, 
                                   _data.getODFUService(), 
                                   firmwareFiles, 
                                   _data.getNumberConcurrentDisks(), 
                                   false );

      // set ODFU is in progress 
      _data.setIsODFUInProgress(true);
      // Clearing first drops earlier content before the panel goes in the center and the hint
      // label in the south.
      this.removeAll();
      this.add( _dfuGui, BorderLayout.CENTER ); 
      _naviInfo = new JLabel( _rscMgr.getString( "WIZARD_ODFU_STATUS_STEP_GET_NEXT" ) );
      _naviInfo.setVisible( false );
      this.add( _naviInfo, BorderLayout.SOUTH );
    }
  }
  
	public void setResources(JNfxResourceManager rscMgr) 
  {
    _rscMgr = rscMgr;
  }
  
  public void setDataModel(JNfxWizardData dataModel) 
  {
    _data = (ODFUWizardData) dataModel;
  }
  
  public JNfxWizardData getDataModel() 
  {
    return _data;
  }
  
	public void setNextButtonState( boolean bEnable ) 
  {
    // The null check covers calls made before updateDisplay created the label.
    if( _naviInfo != null )
    {
      _naviInfo.setVisible( bEnable );
    }
    _data.getWizardNavigator().setNextEnabled( bEnable );
  }
  
	public void setFinishButtonState(boolean bEnabled) 
  {
    _data.getWizardNavigator().setFinishEnabled( bEnabled );
  }
  
  /**
   * Power saving is re-enabled only if the disabling rule fix has run and power saving is
   * currently off. Example: the fix ran, power saving is off and enablePowerSaving returns false,
   * so the failure message is stored. In every other case the message is empty.
   */
  private void _restorePowerSaving() 
  {
    try {
      JEV_Subsystem jsub = JEV_SubsystemFactory.Create(_data.getSubsystems());
      PowerSavingHelper helper = new PowerSavingHelper(jsub, false);
      
      RuleHelper ruleHelper = RuleHelper.getInstance( _data.getSubsystems(), true );
      boolean disablePSRuleRun = ruleHelper.isDisablePowerSavingFixRun();
      
      // if the rule fix disabled power saving before and it is still off, enable it again.
      if (disablePSRuleRun && (!helper.isPowerSavingEnabled())) {
        boolean bSuccess = helper.enablePowerSaving();
        if (bSuccess) 
        {
          _data.setConfigRestoreMsg(_rscMgr.getString("WIZARD_FINISH_STEP_POWER_SAVING_RESTORE_SUCCESS"));
        } 
        else 
        {
          _data.setConfigRestoreMsg(_rscMgr.getString("WIZARD_FINISH_STEP_POWER_SAVING_RESTORE_FAILURE"));
        }
      } else {
        _data.setConfigRestoreMsg( "" );
      }
    } catch (Exception e) {
      // The failure is logged, not rethrown, so leaving the step is not blocked. The user is told
      // when the rule fix had turned power saving off.
      FxCoreLogManager.getCoreLogger(this).error("Failed to check and restore power saving because " + e.getMessage());
      // The rule helper is queried again here; if that call throws too, the exception leaves this
      // method.
      _data.setConfigRestoreMsg( RuleHelper.getInstance( _data.getSubsystems(), true ).isDisablePowerSavingFixRun()
          ? _rscMgr.getString("WIZARD_FINISH_STEP_POWER_SAVING_RESTORE_FAILURE") : "" );
    }
  }
}
