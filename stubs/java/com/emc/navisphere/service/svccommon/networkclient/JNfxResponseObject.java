// Stand-in for the host program's network client, used to reach the download portal.
package com.emc.navisphere.service.svccommon.networkclient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The answer to a JNfxRequestObject, read from an open HTTP connection: code, headers, body.
 */
public class JNfxResponseObject
{
  private final HttpURLConnection _conn;
  private final int _respCode;

  JNfxResponseObject(HttpURLConnection conn) throws IOException
  {
    _conn = conn;
    _respCode = conn.getResponseCode();
  }

  /** @return the HTTP status code */
  public int getRespCode() { return _respCode; }

  /** @return the media type without parameters, e.g. "text/html", or null */
  public String getContentType()
  {
    String type = _conn.getContentType();
    return type == null ? null : type.split(";")[0].trim();
  }

  /** @return the body length in bytes, -1 when unknown */
  public long getContentLength() { return _conn.getContentLengthLong(); }

  /**
   * @param name header name
   * @return the header's value, or null
   */
  public String getHeader(String name) { return _conn.getHeaderField(name); }

  /**
   * @return the body; for an error code, the error body (possibly empty)
   * @throws IOException when the body cannot be read
   */
  public InputStream getInputStream() throws IOException
  {
    if (_respCode >= 400)
    {
      InputStream err = _conn.getErrorStream();
      return err != null ? err : InputStream.nullInputStream();
    }
    return _conn.getInputStream();
  }

  /** Closes the connection. */
  public void close() { _conn.disconnect(); }
}
