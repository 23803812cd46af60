package com.emc.navisphere.gui.plugins.siw.odfu;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.gui.common.utilities.JNfxResourceManager;
import com.emc.navisphere.gui.common.utilities.JNfxVersionManager;
import com.emc.navisphere.gui.jnfx.framework.builders.WizardBuilder;
import com.emc.navisphere.gui.plugins.siw.PlanningWizard.PlanningWizardData;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.Downloadable;
import com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions.FDFMatrixManager;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DFUConstant;
import com.emc.navisphere.gui.plugins.siw.odfu.service.DiskInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;
import com.emc.navisphere.gui.plugins.siw.odfu.service.ODFUServiceFactory;
import com.emc.navisphere.gui.plugins.siw.odfu.task.IOdfuDryRunTaskContext;
import com.emc.navisphere.gui.wrappers.JEV_Subsystem;
import com.emc.navisphere.gui.wrappers.JEV_SubsystemFactory;
import com.emc.services.scopeservice.IFxScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Wizard state for ODFU: the chosen firmware, the dry-run results per firmware file, disk counters
 * and the service doing the update.
 */
public class ODFUWizardData extends PlanningWizardData implements IOdfuDryRunTaskContext
{
  protected IFxCoreLogger _logger = FxCoreLogManager.getCoreLogger( this );

  public static final String STR_INSTALL_FROM_POWERLINK = "InstallFromPowerlink";
  public static final String STR_INSTALL_FROM_LOCAL = "InstallFromLocal";
  public static final String STR_INSTALL_FROM_ARRAY = "InstallFromArray";

  public enum UpgradeType {INSTALL_FROM_POWERLINK, INSTALL_FROM_LOCAL, INSTALL_FROM_ARRAY};

  /**
   * A new wizard defaults to installing from a local file.
   */
  private UpgradeType _upgradeType  = UpgradeType.INSTALL_FROM_LOCAL;

  // selected firmware file
  private FirmwareFileInfo _selectedfirmwareFile = null;

  private AbstractService _ODFUService;

  /**
   * Stays 0 until a step sets it.
   */
  private int _numberOfConcurrentDisk;

  // The flag for indicating whether ODFU is in progress
  //
  private boolean _isODFUInProgress = false;

  /**
   * Null until the first status update.
   */
  private DFUConstant.DFUOverallStatusType _ODFUStatus;
  private int _numOfCompletedDisks = 0;
  private int _numOfFailedDisks = 0;
  private int _numOfNonQualifiedDisks = 0;
  private int _numOfRemainingDisks = 0;

  private List<Downloadable> _selectedUpfFiles = new ArrayList<Downloadable>();

  /**
   * All applicable Firmware files. These firmware files can upgrade part of disks.
   */
  private List<FirmwareDryRunResult> _applicableFirmwareFiles = new ArrayList<FirmwareDryRunResult>();

  private FDFMatrixManager _fdfMatrixManager = null;

  // flag indicating whether this wizard is for protecting array
  private boolean _needProtectFirmware = false;

  private boolean _isCcDiskNumberOptionSupported = true;

  /**
   * Power Saving restoration message after ODFU is completed.
   */
  private String _restoreMessage = "";

  /**
   * Constructor for the wizard data
   */
  public ODFUWizardData( IFxScope scope )
  {
    // Default wizard: the standard ODFU wizard XML and resource bundle, without array protection.
    this( scope, 7, "/wizards/siw/ODFUWizard.xml", "ODFUWizard", false );
  }

  

  /**
   * Constructor for the wizard data
   * 
   * @param scope - scope of the wizard
   * @param type - FirmwareType
   * @param wizardXmlPath - path of the XML file of this wizard
   * @param resourceName - name of the resource. e.g.ODFUWizard
   * @param needProtectFirmware - flag configured by subclasses to indicate if this wizard is for protecting array.
   */
  public ODFUWizardData( IFxScope scope, int type, String wizardXmlPath, String resourceName, boolean needProtectFirmware )
  {
    super( scope, type );
    
    // _doc and _rscMgr come from the parent data class and must be set before the wizard reads
    // them.
    _doc = WizardBuilder.getInstance().getWizardXmlDoc(wizardXmlPath);

    _rscMgr = new JNfxResourceManager( resourceName );

    _needProtectFirmware = needProtectFirmware;

    // the concurrent disk number option is supported only below the Rockies CIMOM version
    _isCcDiskNumberOptionSupported = ! JNfxVersionManager.getInstance().IsCimomAtLeastRockiesVersion(super.getSubsystems());
  }

  public void setNumOfCompletedDisks(int nCompletedDisks)
  {
    _numOfCompletedDisks = nCompletedDisks;
  }

  public int getNumOfCompletedDisks()
  {
    return _numOfCompletedDisks;
  }

  public void setNumOfFailedDisks(int nFailedDisks)
  {
    _numOfFailedDisks = nFailedDisks;
  }

  public int getNumOfFailedDisks()
  {
    return _numOfFailedDisks;
  }

  public void setNumOfNonQualifiedDisks(int nNonQualifiedDisks)
  {
    _numOfNonQualifiedDisks = nNonQualifiedDisks;
  }

  public int getNumOfNonQualifiedDisks()
  {
    return _numOfNonQualifiedDisks;
  }

  public void setNumOfRemainingDisks(int nRemainingDisks)
  {
    _numOfRemainingDisks = nRemainingDisks;
  }

  public int getNumOfRemainingDisks()
  {
    return _numOfRemainingDisks;
  }

  public void setODFUStatus(DFUConstant.DFUOverallStatusType status)
  {
    _ODFUStatus = status;
  }

  public DFUConstant.DFUOverallStatusType getODFUStatus()
  {
    return _ODFUStatus;
  }

  public void setIsODFUInProgress(boolean isInProgress)
  {
    _isODFUInProgress = isInProgress;
  }

  public boolean getIsODFUInProgress()
  {
    return _isODFUInProgress;
  }

  public FirmwareFileInfo getSelectedFirmwareFile()
  {
    return _selectedfirmwareFile;
  }

  public void setSelectedFirmwareFile(FirmwareFileInfo selectedfirmwareFile)
  {
    this._selectedfirmwareFile = selectedfirmwareFile;
  }

  public void setNumberConcurrentDisks(int numberOfConcurrentDisk)
  {
    _numberOfConcurrentDisk = numberOfConcurrentDisk;
  }

  public int getNumberConcurrentDisks()
  {
    return _numberOfConcurrentDisk;
  }

  /**
   * Creates the service only once; later calls keep it. If the factory throws, the field stays
   * null and the exception propagates.
   */
  public void initODFUService() throws Exception
  {
    if (_ODFUService == null)
    {
      if (_needProtectFirmware)
      {
        _ODFUService = ODFUServiceFactory.getService( getScope() );
      }
      else
      {
        _ODFUService = ODFUServiceFactory.getService( getScope() );
      }
    }
  }

  public AbstractService getODFUService()
  {
    return _ODFUService;
  }

  public UpgradeType getUpgradeType() {
    return _upgradeType;
  }

  public void setUpgradeType(UpgradeType upgradeType) {
    _upgradeType = upgradeType;
  }

  // Begin getter and setter
  public List<Downloadable> getDownloadUpfFiles()
  {
    return _selectedUpfFiles;
  }

  /**
   * Stores the caller's list itself, and getDownloadUpfFiles returns that same object.
   */
  public void setDownloadUpfFiles(List<Downloadable> downloadUpfFileList)
  {
    _selectedUpfFiles = downloadUpfFileList;
  }

  // Begin setter and getter for applicable fw files.
  /**
   * Clear all applicable firmware files in data.
   */
  public void clearAllApplicableFw()
  {
    _applicableFirmwareFiles.clear();
  }

  /**
   * Add a applicable firmware into data. The qualified disks and none-qualified disks will be recorded together.
   *
   * @param fwFile - applicable firmware file for GUI
   * @param qualifiedDisks - disks which can be installed with the fw file
   * @param nonQualifiedDisks - disks which failed with the fw file
   */
  public void addApplicableFw(FirmwareFileInfo fwFile, List<DiskInfo> qualifiedDisks, List<DiskInfo> nonQualifiedDisks)
  {
    // A null file is ignored.
    if (fwFile != null)
    {
      // always override the data
      Iterator<FirmwareDryRunResult> fwItor = _applicableFirmwareFiles.iterator();
      while (fwItor.hasNext())
      {
        FirmwareDryRunResult fw = fwItor.next();
        if (fw.getFirmwareFile().equals(fwFile))
        {
          fwItor.remove();
        }
      }

      _applicableFirmwareFiles.add(new FirmwareDryRunResult(fwFile, qualifiedDisks, nonQualifiedDisks));
    }
  }

  /**
   * Get qualified disks for the given fw file
   *
   * @param fw - the firmware file
   * @return the list of qualified disks
   */
  public List<DiskInfo> getQualifiedDisksByFw(FirmwareFileInfo fw)
  {
    // An unknown file gives a new empty list; a known one gives the stored list itself, so editing
    // it changes the data.
    List<DiskInfo> qualifiedDisks = new ArrayList<DiskInfo>();

    for (FirmwareDryRunResult dryRunResult : _applicableFirmwareFiles)
    {
      if (dryRunResult.getFirmwareFile().equals(fw))
      {
        qualifiedDisks = dryRunResult.getQualifiedDisks();
        break;
      }
    }
    return qualifiedDisks;
  }

  /**
   * Get none-qualified disks for the given fw file
   *
   * @param fw - the firmware file
   * @return the list of none-qualified disks
   */
  public List<DiskInfo> getNonQualifiedDisksByFw(FirmwareFileInfo fw)
  {
    List<DiskInfo> failedDisks = new ArrayList<DiskInfo>();

    for (FirmwareDryRunResult dryRunResult : _applicableFirmwareFiles)
    {
      if (dryRunResult.getFirmwareFile().equals(fw))
      {
        failedDisks = dryRunResult.getNonQualifiedDisks();
        break;
      }
    }
    return failedDisks;
  }

  /**
   * Get all applicable firmware files.
   *
   * @return applicable firmware files
   */
  public List<FirmwareFileInfo> getAllApplicableFwFiles()
  {
    // Files come back in the order they were added.
    List<FirmwareFileInfo> fwFiles = new ArrayList<FirmwareFileInfo>();
    for (FirmwareDryRunResult dryRunResult : _applicableFirmwareFiles)
    {
      fwFiles.add(dryRunResult.getFirmwareFile());
    }
    return fwFiles;
  }

  /**
   * Get all firmware applicable dry run results..
   *
   * @return all applicable firmware dry run results
   */
  public List<FirmwareDryRunResult> getDryRunResults()
  {
    // The internal list itself; changes made by callers change this data.
    return _applicableFirmwareFiles;
  }

  /**
   * @param fdfMatrixManager the fdfMatrixManager to set
   */
  public void setFdfMatrixManager(FDFMatrixManager fdfMatrixManager)
  {
    this._fdfMatrixManager = fdfMatrixManager;
  }

  /**
   * @return the fdfMatrixManager
   */
  public FDFMatrixManager getFdfMatrixManager()
  {
    // The first call builds the manager and later calls refresh it. If building fails, null is
    // returned and the next call tries again.
    if( this._fdfMatrixManager == null)
    {
      try
      {
				// wrap the subsystem to read its hardware information.
        JEV_Subsystem jRemoteSubsystem = JEV_SubsystemFactory.Create( super.getSubsystem() );
				_fdfMatrixManager = new FDFMatrixManager( jRemoteSubsystem );
      }
      catch (Exception e)
      {
        _logger.exception( "Failed to init FDF matrix manager.", e );
      }
    }
    else
    {
      this._fdfMatrixManager.refresh();
    }
    return _fdfMatrixManager;
  }

  /**
   * Whether this wizard is for protecting the array.
   *
   * @return the _needProtectFirmware
   */
  public boolean needProtectFirmware()
  {
    return _needProtectFirmware;
  }

  /**
   * Check whether the Cc disks number option should be displayed.
   *
   * @return true means the Cc disks number option is supported.
   */
  public boolean isCcDiskOptionSupported()
  {
    return this._isCcDiskNumberOptionSupported;
  }

  /**
   * Get the notification message about Power Saving restoration after ODFU is completed.
   *
   * @return Power Saving related restoration message
   */
  public String getConfigRestoreMsg()
  {
    return _restoreMessage;
  }


  /**
   * Set the notification message about Power Saving restoration after ODFU is completed.
   *
   * @param infoMsg - message about Power Saving restoration after ODFU is completed.
   */
  public void setConfigRestoreMsg(String infoMsg)
  {
    this._restoreMessage = infoMsg;
  }
}
