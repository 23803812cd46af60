/*
 * Modeless firmware installation wizard window working on an ODFUWizardData shared with its steps.
 * onInit sets the download handler, preferred size and a listener that closes the window on cancel
 * or finish. onRequestData builds the formatted title and onReceivedData applies it. onClose gates
 * closing: it consults an installed delegate, asks for confirmation while an install or firmware
 * update is running, and stops and cleans up the service before the superclass close. Resource
 * strings come from the data, or from an ODFUWizard bundle created on demand when none is set.
 */
package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.navisphere.commapi.interfaces.INaviRole;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.gui.common.utilities.JNfxMessageBox;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.JNfxWizard;
import com.emc.navisphere.gui.common.utilities.JNfxWizard.WizardListener;
import com.emc.navisphere.gui.plugins.managerwizards.IWizardTitle;
import com.emc.navisphere.gui.plugins.siw.SwInstallWizard.SwInstallUtility;
import com.emc.navisphere.gui.plugins.siw.common.wizarddelegate.IWizardCloseConfirmSupport;
import com.emc.navisphere.gui.plugins.siw.common.wizarddelegate.IWizardDelegate;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.DownloadGuiHandler;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.utilities.wizard.IInheritableWizard;
import com.emc.services.scopeservice.IFxScope;

import java.awt.Dimension;

public class ODFUWizard extends JNfxWizard implements INaviSecurityListener, IWizardCloseConfirmSupport, IWizardTitle, IInheritableWizard
{
	/**
	 * Preferred window size in pixels, 800 by 680, applied in onInit.
	 */
	private static final int PREFERRED_DIALOG_WIDTH = 800;
	private static final int PREFERRED_DIALOG_HEIGHT = 680;
  
  /**
   * Resource key for the title read in onRequestData; protected, so a subclass can point it at
   * another entry.
   */
  protected String _wizardTitleEntry = "WIZARD_TITLE";
  /**
   * Set in onRequestData and read in onReceivedData; while null, no title is applied.
   */
  private String _wizardTitle = null;
  private IWizardDelegate _wizardDelegate = null;
  
  JNfxResourceManager _rscMgr = null;
  ODFUWizardData _data;
  
  @Deprecated
  public ODFUWizard()
  {
    // Leaves _data and _rscMgr unset; the title and confirmation getters below create the bundle
    // themselves for this case.
    super(null);
  }

  public ODFUWizard( ODFUWizardData wizardData, IFxScope scope )
  {
    super( wizardData, scope );
    _data = wizardData;
    // The data's resource manager is taken here, so it must be ready when the wizard is built.
    _rscMgr = _data.getResources();
  }

  public String getWizardName() 
  {
    // Builds a fresh bundle on each call, independent of _rscMgr and _wizardTitleEntry.
    JNfxResourceManager rscMgr = new JNfxResourceManager( "ODFUWizard" );
    return rscMgr.getString( "WIZARD_TITLE" );
  }

  public void onInit() 
  {
    // Superclass initialisation runs before the handler, size and listener are set.
    super.onInit();
    
    _data.setDownloadGuiHandler( new DownloadGuiHandler(_data) );
		setPreferredSize( new Dimension( PREFERRED_DIALOG_WIDTH, PREFERRED_DIALOG_HEIGHT ) );
    addWizardListener( new DFUWizardListener() );
  }
  
	public void onRequestData() 
  {
    // Combines the localized title with scope details from the shared data.
    _wizardTitle = SwInstallUtility.formatWindowTitle( _data.getScope(), _rscMgr.getString( _wizardTitleEntry ) );
  }
  
	public void onReceivedData() 
  {
    if(_wizardTitle!=null) 
    {
      this.setTitle(_wizardTitle);
    }
	}
	
	/**
	 * Override function to suppress close
	 * returns true if the close is allowed.
	 */
	public boolean onClose() 
  {
    // The delegate's veto is checked before any confirmation dialog appears.
    if( _wizardDelegate != null && !_wizardDelegate.canWizardClose() )
    {
      return false;
    }

		// When both an install and ODFU are in progress, two confirmations appear in turn; any
		// answer other than yes to either keeps the wizard open.
		if( _data.isInstallInProgress() )
    {
			int selected = JNfxMessageBox.showConfirmationMessage(
			                           _rscMgr.getString("WIZARD_SMS_STEP_CANCEL_MESSAGE"),
					                       _rscMgr.getString("WIZARD_SMS_STEP_CANCEL_TITLE"));
			if(selected != JNfxMessageBox.YES) 
      {
        return false;
			}
		}
    
    if( _data.getIsODFUInProgress() )
    {
      int selected = JNfxMessageBox.showConfirmationMessage( getCloseConfirmationMessage(),
                                                             getCloseConfirmationTitle() );

      if( selected != JNfxMessageBox.YES ) 
      {
        return false;
      }
    }
    
    // Reached only after every confirmation was answered YES; polling stops, then the service is
    // cleaned up.
    AbstractService service = _data.getODFUService();
    if( service != null )
    {
      service.stopPolling();
      service.cleanUp();
    }
    
		// The superclass result becomes the final answer once the service is released.
		return super.onClose();
	}
	
  // Start INaviSecurityListener implementation
  
  /**
   * Handler for loginChanged event.
   *
   * @param loggedIn
   *           true if the login state changed to logged in
   * @param eLoggedInType
   *           user type
   */
  public void loginChanged(boolean loggedIn, int eLoggedInType)
  {
    // The title is recomputed into the data rather than set on the window, and it always uses
    // WIZARD_TITLE, not _wizardTitleEntry.
    _data.setWizardTitle( SwInstallUtility.formatWindowTitle( _data.getScope(), _data.getResources().getString( "WIZARD_TITLE" ) ) );
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.emc.navisphere.commapi.interfaces.INaviSecurityListener#roleChanged(com.emc.navisphere.commapi.interfaces.INaviRole)
   */
  public void roleChanged(INaviRole newRole)
  {
  }

  // End of INaviSecurityListener implementation
  
  private class DFUWizardListener implements WizardListener 
  {
  	public void canceled() 
    {
      // Cancel and finish are handled alike: each closes the window.
      ODFUWizard.this.closeWindow();
  	}
  	
  	public void finished( Object data ) 
    {
      ODFUWizard.this.closeWindow();
  	}
  }

  /**
   * Installs the delegate that is asked whether the wizard may close.
   *
   * @param wizardDelegate - Wizard delegate
   */
  public void setWizardDelegate( IWizardDelegate wizardDelegate )
  {
    this._wizardDelegate = wizardDelegate;
  }
  
  public String getUndecoratedWizardTitle()
  {
    // Lazy creation lets the title be read even when the wizard was built without data.
    if( _rscMgr == null )
    {
      _rscMgr = new JNfxResourceManager( "ODFUWizard" );
    }
    return _rscMgr.getString( "WIZARD_TITLE" );
  }

  /*
   * (non-Javadoc)
   *
   * @see com.emc.navisphere.gui.plugins.siw.common.wizarddelegate.IWizardCloseConfirmSupport#getCloseConfirmationMessage()
   */
  public String getCloseConfirmationMessage()
  {
    // Also used by onClose for the firmware-update confirmation, so the bundle is created here if
    // missing.
    if( this._rscMgr == null )
    {
      this._rscMgr = new JNfxResourceManager( "ODFUWizard" );
    }
    return this._rscMgr.getString( "WIZARD_ODFU_STEP_CANCEL_MESSAGE" );
  }

  /*
   * (non-Javadoc)
   *
   * @see com.emc.navisphere.gui.plugins.siw.common.wizarddelegate.IWizardCloseConfirmSupport#getCloseConfirmationTitle()
   */
  public String getCloseConfirmationTitle()
  {
    if( _rscMgr == null )
    {
      _rscMgr = new JNfxResourceManager( "ODFUWizard" );
    }
    return _rscMgr.getString( "WIZARD_ODFU_STEP_CANCEL_TITLE" );
  }

  
  
}
