// Stand-in for the host program's network client, used to reach the download portal.
package com.emc.navisphere.service.svccommon.networkclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Sends HTTP requests with the JDK and saves downloads. When the system property
 * {@code siw.portal.url} is set (e.g. {@code http://127.0.0.1:8765}), the scheme, host and port
 * of every URL are replaced by it, which points the portal's addresses at a local stand-in.
 */
public class JNfxNetworkClient
{
  private static final String PORTAL_URL_PROPERTY = "siw.portal.url";

  private static final JNfxNetworkClient INSTANCE = new JNfxNetworkClient();

  /** @return the shared client */
  public static JNfxNetworkClient getInstance()
  {
    return INSTANCE;
  }

  /** The absolute URL with the portal setting's scheme, host and port, or itself when unset. */
  private static String resolve(String url)
  {
    String base = System.getProperty(PORTAL_URL_PROPERTY);
    if (base == null || base.isBlank())
    {
      return url;
    }
    int pathStart = url.indexOf('/', url.indexOf("://") + 3);
    return base.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
  }

  /**
   * Sends the request and waits for the status line and headers; the body stays unread.
   * @param req the request
   * @return the response
   * @throws IOException when the portal cannot be reached
   */
  public JNfxResponseObject invokeWebRequest(JNfxRequestObject req) throws IOException
  {
    HttpURLConnection conn = (HttpURLConnection) new URL(resolve(req.getUrl())).openConnection();
    conn.setRequestMethod(req.getMethod());
    conn.setInstanceFollowRedirects(false);
    conn.setConnectTimeout(10000);
    conn.setReadTimeout(30000);
    if (req.getCookie() != null && !req.getCookie().isEmpty())
    {
      conn.setRequestProperty("Cookie", req.getCookie());
    }
    if (req.getBody() != null)
    {
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = conn.getOutputStream())
      {
        out.write(req.getBody().getBytes(StandardCharsets.UTF_8));
      }
    }
    return new JNfxResponseObject(conn);
  }

  /**
   * Saves a response's body as the container's file, then copies it to each additional folder.
   * Progress, the final status and any failure are kept in the container.
   * @param fc the file's container
   * @param resp a successful response for fc's URL
   * @param wait true to return when done, false to save on a background thread
   */
  public void download(JNfxFileContainer fc, JNfxResponseObject resp, boolean wait)
  {
    fc._cancelled = false;
    fc.setDownloadedSize(0);
    fc.setException(null);
    fc.setStatus(JNfxFileContainer.STATUS_DOWNLOADING);
    Runnable job = () -> save(fc, resp);
    if (wait)
    {
      job.run();
    }
    else
    {
      Thread t = new Thread(job, "download " + fc.getFileName());
      t.setDaemon(true);
      t.start();
    }
  }

  /**
   * Asks a running download to stop; it removes its partial file and ends as cancelled.
   * @param fc the file's container
   */
  public void cancel(JNfxFileContainer fc)
  {
    fc._cancelled = true;
  }

  private void save(JNfxFileContainer fc, JNfxResponseObject resp)
  {
    Path target = Paths.get(fc.getFilePath(), fc.getFileName());
    Path part = Paths.get(fc.getFilePath(), fc.getFileName() + ".part");
    try (InputStream in = resp.getInputStream())
    {
      Files.createDirectories(target.getParent());
      try (OutputStream out = Files.newOutputStream(part))
      {
        byte[] buf = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buf)) > 0 && !fc._cancelled; )
        {
          out.write(buf, 0, n);
          total += n;
          fc.setDownloadedSize(total);
        }
      }
      if (fc._cancelled)
      {
        Files.deleteIfExists(part);
        fc.setStatus(JNfxFileContainer.STATUS_CANCELLED);
        return;
      }
      Files.move(part, target, StandardCopyOption.REPLACE_EXISTING);
      for (String dir : fc.getAdditionalFilePaths())
      {
        Path copy = Paths.get(dir, fc.getFileName());
        Files.createDirectories(copy.getParent());
        Files.copy(target, copy, StandardCopyOption.REPLACE_EXISTING);
      }
      fc.setStatus(JNfxFileContainer.STATUS_DONE);
    }
    catch (IOException e)
    {
      try
      {
        Files.deleteIfExists(part);
      }
      catch (IOException ignored)
      {
        // the failure below is what matters
      }
      fc.setException(e);
      fc.setStatus(JNfxFileContainer.STATUS_ERROR);
    }
    finally
    {
      resp.close();
    }
  }
}
