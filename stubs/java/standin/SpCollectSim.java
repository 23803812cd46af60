// Stand-in for the storage system: its SP clocks and the SPCollect (diagnostics) files it holds, driven by the sp.<id>.clock and spcollect.* keys of the system file.
package standin;

import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.services.scopeservice.IFxScope;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SPCollect service of one system. Each SP has a clock: {@code sp.<id>.clock} is its reading
 * (UTC, e.g. {@code 2026-12-17T10:00:00}) when the system is first used here, and it runs on from
 * there; without the key the SP's clock is the host's. The files on the system are
 * {@code spcollect.<n>.SP}, {@code .Date} (UTC) and {@code .File}. A collection takes
 * {@code spcollect.durationMs} (default 0) and adds one file per SP dated by that SP's clock,
 * named {@code <serial>_SP<id>_<yyyyMMddHHmmss>_spcollect.zip}. A faulted SP
 * ({@code sp.<id>.IsFaulted=true}) answers neither.
 */
public final class SpCollectSim
{
  /** Date format of the keys. */
  private static final DateTimeFormatter KEY_DATE = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
  /** Date format of the file names. */
  private static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

  private static final java.util.Map<StorageSystem, SpCollectSim> SIMS = new java.util.IdentityHashMap<>();

  private final StorageSystem _sys;
  private final long _startMs = System.currentTimeMillis() / 1000 * 1000;

  /**
   * An SPCollect file on the system.
   * @param sp the SP's id, e.g. "A"
   * @param date when it was collected, by the SP's clock
   * @param file its file name
   */
  public record Entry(String sp, Date date, String file)
  {
  }

  private SpCollectSim(StorageSystem sys)
  {
    _sys = sys;
  }

  /**
   * @param scope the scope of a system opened by {@link SystemObject#openScope}
   * @return its SPCollect service
   */
  public static SpCollectSim of(IFxScope scope)
  {
    StorageSystem sys = ((SystemObject) ((NaviScope) scope).getBaseObject()).getSystem();
    synchronized (SIMS)
    {
      return SIMS.computeIfAbsent(sys, SpCollectSim::new);
    }
  }

  /**
   * @return the ids of the system's SPs
   */
  public List<String> sps()
  {
    return _sys.ids("sp");
  }

  private void _answering(String sp) throws IOException
  {
    if (Boolean.parseBoolean(_sys.get("sp." + sp + ".IsFaulted")))
    {
      throw new IOException("SP " + sp + " is faulted and does not answer");
    }
  }

  /**
   * @param sp the SP's id
   * @return the SP's clock now, to the second
   * @throws IOException when the SP is faulted
   */
  public Date clock(String sp) throws IOException
  {
    _answering(sp);
    String base = _sys.get("sp." + sp + ".clock");
    long now = System.currentTimeMillis() / 1000 * 1000;
    return base == null ? new Date(now) : new Date(_parse(base).getTime() + now - _startMs);
  }

  /**
   * @return the SPCollect files on the system
   */
  public List<Entry> list()
  {
    List<Entry> entries = new ArrayList<>();
    for (String n : _sys.ids("spcollect"))
    {
      String sp = _sys.get("spcollect." + n + ".SP");
      String date = _sys.get("spcollect." + n + ".Date");
      if (sp != null && date != null)
      {
        entries.add(new Entry(sp, _parse(date), _sys.get("spcollect." + n + ".File")));
      }
    }
    return entries;
  }

  /**
   * Collects on one SP and keeps the file on the system.
   * @param sp the SP's id
   * @return the new file
   * @throws IOException when the SP is faulted
   * @throws InterruptedException when interrupted while collecting
   */
  public Entry collect(String sp) throws IOException, InterruptedException
  {
    _answering(sp);
    Thread.sleep(_sys.getInt("spcollect.durationMs", 0));
    Date date = clock(sp);
    String stamp = FILE_DATE.format(LocalDateTime.ofInstant(date.toInstant(), ZoneOffset.UTC));
    Entry entry = new Entry(sp, date, _sys.get("subsystem.SerialNumber") + "_SP" + sp + "_" + stamp + "_spcollect.zip");
    synchronized (_sys)
    {
      int n = _sys.ids("spcollect").size();
      while (_sys.get("spcollect." + n + ".SP") != null)
      {
        n++;
      }
      _sys.set("spcollect." + n + ".File", entry.file());
      _sys.set("spcollect." + n + ".Date", KEY_DATE.format(LocalDateTime.ofInstant(date.toInstant(), ZoneOffset.UTC)));
      _sys.set("spcollect." + n + ".SP", sp);
    }
    return entry;
  }

  /**
   * Copies a file of the system into a folder.
   * @param entry the file
   * @param folder the target folder
   * @return the copy
   * @throws IOException when the SP is faulted, the file is not on the system, or writing fails
   */
  public Path download(Entry entry, Path folder) throws IOException
  {
    _answering(entry.sp());
    if (!list().contains(entry))
    {
      throw new IOException("No SPCollect " + entry.file() + " on the system");
    }
    Path target = folder.resolve(entry.file());
    try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out))
    {
      zip.putNextEntry(new ZipEntry("spcollect.txt"));
      zip.write(("SPCollect of SP " + entry.sp() + " collected " + entry.date().toInstant() + "\n")
          .getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return target;
  }

  private static Date _parse(String utc)
  {
    return Date.from(LocalDateTime.parse(utc.endsWith("Z") ? utc.substring(0, utc.length() - 1) : utc, KEY_DATE)
        .toInstant(ZoneOffset.UTC));
  }
}
