/*
 * Menu action that opens either the firmware installation wizard or its status dialog for the
 * block scope of the selection, chosen by the action key. getDisplayEffectMask picks the mask
 * value: the two firmware keys are also gated by a version check in _isCompatible, while other
 * keys pass once the rule checks succeed. performAction resolves target objects from the action
 * source, falling back to the scope's subsystem. It then builds the wizard or the status dialog,
 * shows it modeless, and brackets the work with the wait cursor.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.core.logging.FxCoreLevel;
import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.base.JNfxAction;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.plugins.managerwizards.IWizardExclusionCheckService;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallUtility;
import com.emc.navisphere.gui.plugins.siw.common.checker.CheckerResult;
import com.emc.navisphere.gui.plugins.siw.odfu.checker.DFUVersionChecker;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ODFUServiceFactory;
import com.emc.services.scopeservice.IFxScope;

import org.w3c.dom.Node;

public class ODFUAction extends JNfxAction
{
  public ODFUAction( Node node ) throws Exception 
  {
    super( node );
  }
  
  
  /**
   * Checks run in order: failing display rules gives 2 and failing other rules gives 0, before the
   * key is read. For ODFU_OPERATION_PROGRESS or ODFU_WIZARD, compared ignoring case, the result is
   * 3 only with a scope whose version check passes, otherwise 0. Any other key yields 3.
   */
  public int getDisplayEffectMask( IFxActionSource[] actionSource )
  {
    if( !validateDisplayRules() )  {
      return 2;
    }
    if( !validateRules() ) 
    {
      return 0;
    }
    
		final String key = getKey();
		
    IFxScope scope = getCurrentScope();
    if( key.compareToIgnoreCase("ODFU_OPERATION_PROGRESS") == 0 || 
        key.compareToIgnoreCase("ODFU_WIZARD") == 0   )
    {
      // A null scope short-circuits before the version checker is built, so _isCompatible never
      // receives null.
      if (scope != null && _isCompatible(scope)) {
    	  return 3;
      }
      else {
       	return 0;
      }
    }

    return 3;
  }
  
  
  public void performAction( IFxActionSource[] actionSource )
  {
		final String key = getKey();
    final IFxScope scope = getCurrentScope();
    INaviObject[] objs = this.getNaviObjects( actionSource );
    // Only a null result takes this fallback; an empty array skips it and ends in the internal
    // error message below.
    if (objs == null) {
      objs = SwInstallUtility.getSubSystem(scope);
    }

    // This key is matched case-sensitively, while the status branch below ignores case.
    if( key.equals("ODFU_WIZARD") ) 
    {
      final NaviScope blockscope = ScopeUtility.getBlockScope(scope);
      setWaitCursor(true);
    	
      IWizardExclusionCheckService wizardExclusionCheckService = 
                  (IWizardExclusionCheckService) FxServiceFactory.getService("WizardExclusionCheckService");
      // The cursor is reset here because returning early skips the reset at the end of the branch.
      if (wizardExclusionCheckService.isIncompatibleWizardRunning(ODFUWizard.class.getName(),  blockscope, null)) {
        setWaitCursor(false);
        return;
      }
      
      final ODFUWizardData wizardData = new ODFUWizardData(blockscope);
      final ODFUWizard wizard = new ODFUWizard( wizardData, blockscope );
      // The data and the wizard reference each other: the wizard is built from the data, then
      // handed back to it.
      wizardData.setJNfxWizard(wizard);

      try 
      {
        if( null != objs && objs.length >= 1 ) 
        {
          wizard.showModelessWindow( objs[0], objs, false );
        } 
        else
        {
          JNfxMessageBox.showInternalErrorMessage( "Online Disk Firmware Installation Status Dialog" );
        }
      } 
      catch( Exception e ) 
      {
        FxCoreLogManager.getCoreLogger(this).log(FxCoreLevel.ERROR, "Unable to display ODFU_WIZARD:", e);
        JNfxMessageBox.showInternalErrorMessage( "Online Disk Firmware Installation Wizard Dialog" );
      }

      setWaitCursor(false);
    } 
    
    // Handle status dialog
    if(key.compareToIgnoreCase("ODFU_OPERATION_PROGRESS") == 0 ) 
    {
      setWaitCursor( true );
      AbstractService service;
      try
      {
        NaviScope blockscope = ScopeUtility.getBlockScope(scope);
        service = ODFUServiceFactory.getService(blockscope);
        // A null service or missing objects show the internal error message instead of a dialog.
        // Exceptions from building the service or dialog are logged and reported the same way.
        if( null != service && null != objs && objs.length >= 1 ) 
        {
          new ODFUStatusDialog( objs[ 0 ], service ).showModelessWindow( objs[ 0 ], objs, false );
        } 
        else 
        {
          JNfxMessageBox.showInternalErrorMessage( "Online Disk Firmware Installation Status Dialog" );
        }
      } 
      catch( Exception e ) {
        FxCoreLogManager.getCoreLogger(this).log(FxCoreLevel.ERROR, "Can not construct ODFUService: DFUDialog()", e);
        JNfxMessageBox.showInternalErrorMessage( "Online Disk Firmware Installation Status Dialog" );
      }
      setWaitCursor( false );
    }
  }
  
  /**
   * True only when the checker's result type is PASSED; any other result type counts as
   * incompatible.
   */
  private boolean _isCompatible(IFxScope scope) {
	  DFUVersionChecker dFUVersionChecker = new DFUVersionChecker(scope);
	  return dFUVersionChecker.check().getResultType() == CheckerResult.CheckerResultType.PASSED;
  }
}
