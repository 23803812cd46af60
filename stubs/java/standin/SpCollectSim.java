// Stand-in for the storage system: its SP clocks and the SPCollect (diagnostics) files it holds, driven by the sp.<id>.clock and spcollect.* keys of the system file.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SPCollect service of one system, reached through the SPs' methods and properties (see
 * {@link SystemObject}). Each SP has a clock: {@code sp.<id>.clock} is its reading (UTC, e.g.
 * {@code 2026-12-17T10:00:00}) when the system is first used here, and it runs on from there;
 * without the key the SP's clock is the host's. The files on the system are
 * {@code spcollect.<n>.SP}, {@code .Date} (UTC) and {@code .File}. A collection takes
 * {@code spcollect.durationMs} (default 0) and adds one file dated by the SP's clock, named
 * {@code <serial>_SP<id>_<yyyyMMddHHmmss>_spcollect.zip}. A faulted SP
 * ({@code sp.<id>.IsFaulted=true}) answers neither.
 */
public final class SpCollectSim
{
  /** Date format of the keys. */
  private static final DateTimeFormatter KEY_DATE = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
  /** Date format of the file names. */
  private static final DateTimeFormatter FILE_DATE = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

  private static final Map<StorageSystem, SpCollectSim> SIMS = new IdentityHashMap<>();

  private final StorageSystem _sys;
  private final long _startSec = System.currentTimeMillis() / 1000;

  private SpCollectSim(StorageSystem sys)
  {
    _sys = sys;
  }

  /**
   * @param system a system
   * @return its SPCollect service
   */
  public static synchronized SpCollectSim of(StorageSystem system)
  {
    return SIMS.computeIfAbsent(system, SpCollectSim::new);
  }

  private boolean _faulted(String sp)
  {
    return Boolean.parseBoolean(_sys.get("sp." + sp + ".IsFaulted"));
  }

  private void _answering(String sp) throws IOException
  {
    if (_faulted(sp))
    {
      throw new IOException("SP " + sp + " is faulted and does not answer");
    }
  }

  private LocalDateTime _time(String sp)
  {
    String base = _sys.get("sp." + sp + ".clock");
    long now = System.currentTimeMillis() / 1000;
    return base == null ? LocalDateTime.ofEpochSecond(now, 0, ZoneOffset.UTC)
        : LocalDateTime.parse(base.replaceAll("Z$", "")).plusSeconds(now - _startSec);
  }

  /**
   * @param sp the SP's id
   * @return the SP's clock now, to the second (UTC, ISO), or null when the SP is faulted
   */
  public String clock(String sp)
  {
    return _faulted(sp) ? null : KEY_DATE.format(_time(sp));
  }

  /**
   * Collects on one SP and keeps the file on the system.
   * @param sp the SP's id
   * @return the new file's name
   * @throws IOException when the SP is faulted
   * @throws InterruptedException when interrupted while collecting
   */
  public String collect(String sp) throws IOException, InterruptedException
  {
    _answering(sp);
    Thread.sleep(_sys.getInt("spcollect.durationMs", 0));
    _answering(sp);
    LocalDateTime date = _time(sp);
    String file = _sys.get("subsystem.SerialNumber") + "_SP" + sp + "_" + FILE_DATE.format(date) + "_spcollect.zip";
    synchronized (_sys)
    {
      int n = _sys.ids("spcollect").size();
      while (_sys.get("spcollect." + n + ".SP") != null)
      {
        n++;
      }
      _sys.set("spcollect." + n + ".File", file);
      _sys.set("spcollect." + n + ".Date", KEY_DATE.format(date));
      _sys.set("spcollect." + n + ".SP", sp);
    }
    return file;
  }

  /**
   * Copies a file of the system into a folder.
   * @param sp the SP's id
   * @param file the file's name
   * @param folder the target folder
   * @return the copy
   * @throws IOException when the SP is faulted, the SP has no such file, or writing fails
   */
  public Path download(String sp, String file, Path folder) throws IOException
  {
    _answering(sp);
    String n = _sys.ids("spcollect").stream().filter(i -> sp.equals(_sys.get("spcollect." + i + ".SP"))
        && file.equals(_sys.get("spcollect." + i + ".File"))).findFirst()
        .orElseThrow(() -> new IOException("No SPCollect " + file + " on the system"));
    Path target = folder.resolve(file);
    try (OutputStream out = Files.newOutputStream(target); ZipOutputStream zip = new ZipOutputStream(out))
    {
      zip.putNextEntry(new ZipEntry("spcollect.txt"));
      zip.write(("SPCollect of SP " + sp + " collected " + _sys.get("spcollect." + n + ".Date") + " UTC\n")
          .getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return target;
  }
}
