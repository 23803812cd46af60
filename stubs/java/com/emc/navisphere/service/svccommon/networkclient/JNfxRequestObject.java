// Stand-in for the host program's network client, used to reach the download portal.
package com.emc.navisphere.service.svccommon.networkclient;

/**
 * One HTTP request: URL, method, the session cookie and, for a POST, a form body.
 */
public class JNfxRequestObject
{
  private final String _url;
  private final String _method;
  private String _cookie;
  private String _body;

  /**
   * @param url absolute URL
   * @param method "GET" or "POST"
   */
  public JNfxRequestObject(String url, String method)
  {
    _url = url;
    _method = method;
  }

  /** @return the URL as given */
  public String getUrl() { return _url; }

  /** @return the HTTP method */
  public String getMethod() { return _method; }

  /** @param cookie the Cookie header value, or null for none */
  public void setCookie(String cookie) { _cookie = cookie; }

  /** @return the Cookie header value, or null */
  public String getCookie() { return _cookie; }

  /** @param body a form-encoded body sent with a POST */
  public void setBody(String body) { _body = body; }

  /** @return the form-encoded body, or null */
  public String getBody() { return _body; }
}
