package com.emc.navisphere.gui.plugins.siw.odfu.fwRevisions;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.navisphere.gui.wrappers.JEV_Subsystem;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepository;

import java.io.File;
import java.util.Comparator;
import java.util.List;

/**
 * Answers revision questions from the disk firmware revision matrix: the file
 * {@value #MATRIX_FILE_NAME} in the local repository's {@value #MATRIX_FOLDER} folder, or, where
 * there is none, the matrix the download portal gives.
 */
public class FDFMatrixManager
{
  /** The local repository folder of the matrix. */
  public static final String MATRIX_FOLDER = "FDF";
  /** The matrix file's name. */
  public static final String MATRIX_FILE_NAME = "FDFMatrix.xml";

  private FDFXMLFile _matrix;
  private long _loadedStamp = -1;

  /**
   * Reads the matrix.
   *
   * @param subsystem the system whose disk firmware is chosen with this matrix
   * @throws Exception when the local matrix cannot be parsed
   */
  public FDFMatrixManager(JEV_Subsystem subsystem) throws Exception
  {
    _load();
  }

  /**
   * Reads the matrix again when the local file changed or there is none; a failure keeps the
   * matrix read before.
   */
  public void refresh()
  {
    try
    {
      _load();
    }
    catch (Exception e)
    {
      FxCoreLogManager.getCoreLogger(this).exception("Cannot refresh the revision matrix", e);
    }
  }

  private void _load() throws Exception
  {
    File file = new File(SMSRepository.getInstance().getWorkingLocation(MATRIX_FOLDER), MATRIX_FILE_NAME);
    long stamp = file.isFile() ? file.lastModified() : -1;
    if (stamp < 0)
    {
      _matrix = new FDFXMLFile();
    }
    else if (stamp != _loadedStamp)
    {
      _matrix = new FDFXMLFile(file.getPath());
    }
    _loadedStamp = stamp;
  }

  /**
   * @param tla a drive model's TLA
   * @param rev a revision
   * @return whether the matrix recommends that revision (any case) for the model
   */
  public boolean isRecommendedRevision(String tla, String rev)
  {
    String recommended = _matrix.getRecommendedForTLA(tla);
    return recommended != null && !recommended.isEmpty() && recommended.equalsIgnoreCase(rev);
  }

  /**
   * Orders revisions as the matrix lists them for the model, oldest first; revisions it does not
   * list come before all others; case is ignored.
   *
   * @param tla a drive model's TLA
   * @return the order, or null when the matrix lacks the model
   */
  public Comparator<String> getRevComparatorForTLA(String tla)
  {
    final List<String> revisions = _matrix.getRevisionArrayForTLA(tla);
    if (revisions.isEmpty())
    {
      return null;
    }
    revisions.replaceAll(String::toUpperCase);
    return Comparator.comparingInt(rev -> rev == null ? -1 : revisions.indexOf(rev.toUpperCase()));
  }
}
