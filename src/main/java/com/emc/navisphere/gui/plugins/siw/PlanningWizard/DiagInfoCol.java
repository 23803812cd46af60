package com.emc.navisphere.gui.plugins.siw.PlanningWizard;

import com.emc.core.logging.FxCoreLogManager;
import com.emc.core.logging.IFxCoreLogger;
import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.commapi.util.ParamArrayList;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.navisphere.gui.interfaces.INaviToolCallback;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKCompletionEvent;
import com.emc.navisphere.service.svccommon.events.Healthcheck.HCKProgressEvent;
import com.emc.navisphere.service.svccommon.smsRepository.SMSRepositoryLocation;
import com.emc.services.scopeservice.IFxScope;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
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

/**
 * A diagnostics run on a system, as its {@link SPCollectParam} says, reported through a tool
 * callback. The SPs (their properties SPId and SystemTime, the clock in UTC) and the SPCollect
 * files on the system (EV_SPCollectFile: SP, Date in UTC, File) are objects the subsystem
 * associates; an SP's methods RunSPCollect and DownloadSPCollect collect and download.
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
  private volatile boolean _cancelled;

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
      INaviObject subsystem = (INaviObject) ScopeUtility.getBlockScope(scope).getBaseObject();
      Map<String, INaviObject> sps = new LinkedHashMap<String, INaviObject>();
      Map<String, Date> clocks = new LinkedHashMap<String, Date>();
      for (INaviObject sp : CIMAPI.NaviValuesToNaviObjects(subsystem.associators("EV_HasSP", "EV_SPDevice", null)))
      {
        String id = _text(sp, "SPId");
        if (_text(sp, "SystemTime") != null)
        {
          sps.put(id, sp);
          clocks.put(id, _date(_text(sp, "SystemTime")));
        }
        else if (!engineeringMode)
        {
          throw new IOException("SP " + id + " does not answer");
        }
        else
        {
          _logger.warning("Engineering mode: leaving out SP " + id + ", which does not answer");
        }
      }
      INaviObject[] files = CIMAPI.NaviValuesToNaviObjects(subsystem.associators("EV_HasSPCollect",
          "EV_SPCollectFile", null));
      Object result = _param.getOperation() == SPCollectParam.Operation.CHECK_RECENT
          ? _check(files, clocks, scope.getScopeUniqueID()) : _collect(sps, files);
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

  private HCKCompletionEvent _check(INaviObject[] files, Map<String, Date> clocks, String serial)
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
    File[] local = new File(SMSRepositoryLocation.getRepositoryBaseLocation()).listFiles();
    for (File file : local == null ? new File[0] : local)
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

    for (INaviObject file : files)
    {
      String sp = _text(file, "SP");
      if (clocks.containsKey(sp))
      {
        _putNewest(results, "RecentSP" + sp + "SPCollectTime", _date(_text(file, "Date")));
        related.add(_text(file, "File"));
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

  private HCKCompletionEvent _collect(Map<String, INaviObject> sps, INaviObject[] files)
      throws IOException, NaviAPIException
  {
    String folder = SMSRepositoryLocation.getRepositoryBaseLocation();
    List<Object> saved = new ArrayList<Object>();
    for (String sp : sps.keySet())
    {
      String entry = null;
      if (_param.getOperation() == SPCollectParam.Operation.COLLECT_AND_DOWNLOAD)
      {
        _progress("COLLECT", sp);
        entry = sps.get(sp).invokeMethod("RunSPCollect", new ParamArrayList()).getAsString();
      }
      else if (_param.getSPCollectTime(sp) != null)
      {
        for (INaviObject f : files)
        {
          if (sp.equals(_text(f, "SP")) && _date(_text(f, "Date")).equals(_param.getSPCollectTime(sp)))
          {
            entry = _text(f, "File");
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
        saved.add(sps.get(sp).invokeMethod("DownloadSPCollect", new ParamArrayList().put("File", entry)
            .put("Folder", folder)).getAsString());
      }
    }
    Map<String, Object> results = new LinkedHashMap<String, Object>();
    results.put("Operation", _param.getOperation().name());
    return new HCKCompletionEvent(results, saved);
  }

  private static String _text(INaviObject object, String name)
  {
    INaviProperty p = object.getPropertyByName(name);
    return p == null ? null : p.getValue().getAsString();
  }

  /** @return a UTC time as the system writes it, e.g. 2026-12-17T10:00:00 */
  private static Date _date(String utc)
  {
    return Date.from(Instant.parse(utc.endsWith("Z") ? utc : utc + "Z"));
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
