package com.emc.navisphere.gui.plugins.siw.odfu.task;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.plugins.siw.download.DownloadDialog.Downloadable;
import com.emc.navisphere.gui.plugins.siw.odfu.service.AbstractService;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareDryRunResult;
import com.emc.navisphere.gui.plugins.siw.odfu.service.FirmwareFileInfo;
import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The dry run of the wizard: makes the upgrade service, reads the firmware files from where the
 * upgrade type points (the local repository's {@value #FIRMWARE_FOLDER} folder, the downloaded
 * files, or the files on the system) and records the files that match disks in the context.
 */
public class OdfuDryRunTask
{
  /** The local repository folder of firmware files. */
  public static final String FIRMWARE_FOLDER = "Firmware";

  private final IOdfuDryRunTaskContext _context;

  /**
   * @param context the wizard's data
   */
  public OdfuDryRunTask(IOdfuDryRunTaskContext context)
  {
    _context = context;
  }

  /**
   * Runs the dry run; blocks while the system answers.
   *
   * @return the number of firmware files that match disks
   * @throws Exception when the service cannot be made, the files cannot be listed or the dry run fails
   */
  public int run() throws Exception
  {
    _context.initODFUService();
    AbstractService service = _context.getODFUService();
    List<FirmwareDryRunResult> results = service.dryRun(_firmwareFiles(service));
    _context.clearAllApplicableFw();
    for (FirmwareDryRunResult r : results)
    {
      _context.addApplicableFw(r.getFirmwareFile(), r.getQualifiedDisks(), r.getNonQualifiedDisks());
    }
    return results.size();
  }

  private List<FirmwareFileInfo> _firmwareFiles(AbstractService service) throws Exception
  {
    List<Path> paths = new ArrayList<Path>();
    switch (_context.getUpgradeType())
    {
      case INSTALL_FROM_ARRAY:
        return service.getFirmwareFilesOnSystem();
      case INSTALL_FROM_POWERLINK:
        for (Downloadable d : _context.getDownloadUpfFiles())
        {
          JNfxFileContainer c = d.getFileContainer();
          Path p = Path.of(c.getFilePath());
          if (c.getStatus() == JNfxFileContainer.STATUS_DONE)
          {
            paths.add(Files.isDirectory(p) ? p.resolve(c.getFileName()) : p);
          }
        }
        break;
      default:
        try (Stream<Path> s = Files.list(Path.of(SMSRepository.getInstance().getWorkingLocation(FIRMWARE_FOLDER))))
        {
          s.filter(Files::isRegularFile).sorted().forEach(paths::add);
        }
        break;
    }
    List<FirmwareFileInfo> files = new ArrayList<FirmwareFileInfo>();
    for (Path p : paths)
    {
      try
      {
        FirmwareFileInfo f = FirmwareFileInfo.read(p);
        if (f != null)
        {
          files.add(f);
        }
      }
      catch (IOException e)
      {
        FxCoreLogManager.getCoreLogger(this).warning("Skipping unreadable firmware file " + p + ": " + e.getMessage());
      }
    }
    return files;
  }
}
