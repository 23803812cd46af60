package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.gui.interfaces.INaviToolCallback;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKCompletionEvent;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKProgressEvent;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryLocation;
import com.emc.services.scopeservice.IFxScope;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.SpCollectSim;

/**
 * A diagnostics run on a system, as its {@link SPCollectParam} says, reported through a tool
 * callback.
 * <p>
 * The check reports, as result parameters: {@code SPATime} and {@code SPBTime} (the SP clocks),
 * {@code RecentRepositorySPASPCollectTime} / {@code ...SPB...} (the newest SPCollect of each SP
 * in the local repository), {@code RecentRepositoryBundledSPCollectTime} (the newest of them,
 * always reported, null when there is none) and {@code RecentSPASPCollectTime} / {@code ...SPB...}
 * (the newest on the system). A progress event carries the clocks and the local times first. The
 * related objects are the two SP clocks (SP B's null on a single-SP system) followed by the names
 * of the SPCollect files found, so more than two means some were found.
 * <p>
 * A collection or download reports progress events with {@code Phase} ("COLLECT" or "DOWNLOAD")
 * and {@code SP}, and completes with the paths of the files saved in the local repository as
 * related objects.
 * <p>
 * An SP that does not answer fails the run, except in engineering mode, where it is left out.
 */
public class DiagInfoCol
{
  /** Local SPCollect files: {@code <serial>_SP<id>_<yyyyMMddHHmmss>_spcollect.zip}. */
  private static final Pattern LOCAL_FILE = Pattern.compile("(.+)_SP(\\w+)_(\\d{14})_spcollect\\.zip");
  private static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
  private static final String[] SPS = {"A", "B"};

  private final IFxCoreLogger _logger = FxCoreLogManager.getCoreLogger(this);
  private final SPCollectParam _param;
  private final INaviToolCallback _callback;
  private volatile boolean _cancelled = false;

  /**
   * @param param what the run does
   * @param callback told of the run's progress, result or error
   */
  public DiagInfoCol(SPCollectParam param, INaviToolCallback callback)
  {
    _param = param;
    _callback = callback;
  }

  /**
   * Runs on the calling thread and reports through the callback, unless cancelled meanwhile.
   *
   * @param engineeringMode whether SPs that do not answer are left out instead of failing the run
   * @param scope the system
   */
  public void start(boolean engineeringMode, IFxScope scope)
  {
    try
    {
      SpCollectSim system = SpCollectSim.of(scope);
      Map<String, Date> clocks = new LinkedHashMap<String, Date>();
      for (String sp : system.sps())
      {
        try
        {
          clocks.put(sp, system.clock(sp));
        }
        catch (IOException e)
        {
          if (!engineeringMode)
          {
            throw e;
          }
          _logger.warning("Engineering mode: leaving out SP " + sp + ": " + e.getMessage());
        }
      }
      Object result = _param.getOperation() == SPCollectParam.Operation.CHECK_RECENT
          ? _check(system, clocks, scope.getScopeUniqueID()) : _collect(system, clocks);
      if (!_cancelled)
      {
        _callback.notifyComplete(true, result);
      }
    }
    catch (Exception e)
    {
      _logger.exception(e);
      if (!_cancelled)
      {
        _callback.notifyError(e);
      }
    }
  }

  /**
   * Stops reporting; a step already running on the system finishes there.
   */
  public void cancel()
  {
    _cancelled = true;
  }

  private HCKCompletionEvent _check(SpCollectSim system, Map<String, Date> clocks, String serial)
      throws IOException
  {
    Map<String, Object> results = new LinkedHashMap<String, Object>();
    List<Object> related = new ArrayList<Object>();
    for (String sp : SPS)
    {
      if (clocks.containsKey(sp))
      {
        results.put("SP" + sp + "Time", clocks.get(sp));
      }
      related.add(clocks.get(sp));
    }

    Date bundled = null;
    for (File file : _localFiles())
    {
      Matcher m = LOCAL_FILE.matcher(file.getName());
      if (m.matches() && m.group(1).equals(serial) && clocks.containsKey(m.group(2)))
      {
        Date date = Date.from(LocalDateTime.parse(m.group(3), FILE_DATE).toInstant(ZoneOffset.UTC));
        _putNewest(results, "RecentRepositorySP" + m.group(2) + "SPCollectTime", date);
        bundled = bundled == null || date.after(bundled) ? date : bundled;
        related.add(file.getName());
      }
    }
    if (_cancelled)
    {
      return null;
    }
    _callback.notifyProgress(new HCKProgressEvent(results, related));
    results.put("RecentRepositoryBundledSPCollectTime", bundled);

    for (SpCollectSim.Entry entry : system.list())
    {
      if (clocks.containsKey(entry.sp()))
      {
        _putNewest(results, "RecentSP" + entry.sp() + "SPCollectTime", entry.date());
        related.add(entry.file());
      }
    }
    return new HCKCompletionEvent(results, related);
  }

  private static void _putNewest(Map<String, Object> results, String name, Date date)
  {
    Date known = (Date) results.get(name);
    if (known == null || date.after(known))
    {
      results.put(name, date);
    }
  }

  private File[] _localFiles() throws IOException
  {
    File[] files = new File(SMSRepositoryLocation.getRepositoryBaseLocation()).listFiles();
    return files == null ? new File[0] : files;
  }

  private HCKCompletionEvent _collect(SpCollectSim system, Map<String, Date> clocks)
      throws IOException, InterruptedException
  {
    Path folder = Path.of(SMSRepositoryLocation.getRepositoryBaseLocation());
    List<Object> saved = new ArrayList<Object>();
    for (String sp : clocks.keySet())
    {
      SpCollectSim.Entry entry = null;
      if (_param.getOperation() == SPCollectParam.Operation.COLLECT_AND_DOWNLOAD)
      {
        _progress("COLLECT", sp);
        entry = system.collect(sp);
      }
      else if (_param.getSPCollectTime(sp) != null)
      {
        for (SpCollectSim.Entry e : system.list())
        {
          if (e.sp().equals(sp) && e.date().equals(_param.getSPCollectTime(sp)))
          {
            entry = e;
          }
        }
        if (entry == null)
        {
          throw new IOException("The SPCollect of SP " + sp + " of " + _param.getSPCollectTime(sp)
              + " is no longer on the system");
        }
      }
      if (_cancelled)
      {
        return null;
      }
      if (entry != null)
      {
        _progress("DOWNLOAD", sp);
        saved.add(system.download(entry, folder).toString());
      }
    }
    Map<String, Object> results = new LinkedHashMap<String, Object>();
    results.put("Operation", _param.getOperation().name());
    return new HCKCompletionEvent(results, saved);
  }

  private void _progress(String phase, String sp)
  {
    if (!_cancelled)
    {
      Map<String, Object> results = new LinkedHashMap<String, Object>();
      results.put("Phase", phase);
      results.put("SP", sp);
      _callback.notifyProgress(new HCKProgressEvent(results, null));
    }
  }
}
