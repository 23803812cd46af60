package com.emc.navisphere.gui.plugins.siw.download.PowerlinkServices;

import com.emc.navisphere.service.svccommon.networkclient.JNfxFileContainer;
import com.emc.navisphere.service.svccommon.networkclient.JNfxNetworkClient;
import com.emc.navisphere.service.svccommon.networkclient.JNfxRequestObject;
import com.emc.navisphere.service.svccommon.networkclient.JNfxResponseObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The download portal's services: sign-in, catalogs and file downloads. Requests carry the
 * session cookie of the last sign-in; a resource that needs one answers 401, reported as
 * PowerlinkServicesException code 16. The network client's setting decides which server
 * answers for the portal's address.
 */
public final class PowerlinkServices
{
  /** The portal's address; the network client may point it elsewhere. */
  public static final String PORTAL = "https://downloads.vendor.example";

  private static final PowerlinkServices INSTANCE = new PowerlinkServices();

  private final EMCServices _emcServices = new EMCServices();

  private PowerlinkServices()
  {
  }

  /** @return the shared instance */
  public static PowerlinkServices getInstance()
  {
    return INSTANCE;
  }

  /** @return the portal's account service, which signs in and keeps the session */
  public EMCServices getEMCServices()
  {
    return _emcServices;
  }

  /**
   * Signs in and keeps the session cookie for later requests.
   * @param user account name
   * @param password account password
   * @throws PowerlinkServicesException code 15 when refused, 5 when the portal cannot be reached
   */
  public void login(String user, String password) throws PowerlinkServicesException
  {
    _emcServices.login(user, password);
  }

  /** @return the session cookie ("name=value"), or null before a sign-in */
  public String getCookie()
  {
    return _emcServices.getCookie();
  }

  /**
   * Fetches a catalog, stored on the portal as catalogs/NAME_REVISION_LANGUAGE_ENV.xml.
   * @param name catalog name, e.g. "ODFU"
   * @param revision catalog revision
   * @param language language code, e.g. "en"
   * @param environment e.g. "PRODUCTION"
   * @return the catalog's content; the caller closes it
   * @throws PowerlinkServicesException when the catalog cannot be fetched
   */
  public InputStream getCatalog(String name, String revision, String language, String environment)
      throws PowerlinkServicesException
  {
    JNfxResponseObject resp = _open(PORTAL + "/catalogs/" + name + "_" + revision + "_" + language + "_"
        + environment + ".xml");
    try
    {
      return resp.getInputStream();
    }
    catch (IOException e)
    {
      throw new PowerlinkServicesException("Cannot read catalog " + name + ": " + e.getMessage(),
          PowerlinkServicesException.REQUEST_FAILED);
    }
  }

  /**
   * Starts downloading a file. The request is answered before this returns, so a missing
   * sign-in or a missing file is thrown here; the body is then saved as the container says.
   * @param fc the file's container
   * @param wait true to return when the file is saved, false to save it in the background
   * @param overwrite false to skip (status 2) a file that already exists
   * @throws PowerlinkServicesException code 16 when a sign-in is needed, 5 when the request fails
   */
  public void startDownload(JNfxFileContainer fc, boolean wait, boolean overwrite)
      throws PowerlinkServicesException
  {
    if (!overwrite && Files.exists(Paths.get(fc.getFilePath(), fc.getFileName())))
    {
      fc.setStatus(JNfxFileContainer.STATUS_SKIPPED);
      return;
    }
    JNfxNetworkClient.getInstance().download(fc, _open(fc.getUrl()), wait);
  }

  /**
   * Stops a running download; its partial file is removed.
   * @param fc the file's container
   */
  public void cancelDownload(JNfxFileContainer fc)
  {
    JNfxNetworkClient.getInstance().cancel(fc);
  }

  private JNfxResponseObject _open(String url) throws PowerlinkServicesException
  {
    JNfxRequestObject req = new JNfxRequestObject(url, "GET");
    req.setCookie(getCookie());
    JNfxResponseObject resp = _send(req);
    if (resp.getRespCode() == 200)
    {
      return resp;
    }
    resp.close();
    if (resp.getRespCode() == 401)
    {
      throw new PowerlinkServicesException("Sign-in needed for " + url, PowerlinkServicesException.LOGIN_REQUIRED);
    }
    throw new PowerlinkServicesException("HTTP " + resp.getRespCode() + " for " + url,
        PowerlinkServicesException.REQUEST_FAILED);
  }

  private static JNfxResponseObject _send(JNfxRequestObject req) throws PowerlinkServicesException
  {
    try
    {
      return JNfxNetworkClient.getInstance().invokeWebRequest(req);
    }
    catch (IOException e)
    {
      throw new PowerlinkServicesException("Cannot reach " + req.getUrl() + ": " + e.getMessage(),
          PowerlinkServicesException.REQUEST_FAILED);
    }
  }

  /**
   * The portal's account service: signs in and holds the session cookie.
   */
  public static final class EMCServices
  {
    private volatile String _cookie;

    /**
     * Signs in with a form POST to the portal's /signin and keeps the cookie it sets.
     * @param user account name
     * @param password account password
     * @throws PowerlinkServicesException code 15 when refused, 5 when the portal cannot be reached
     */
    public void login(String user, String password) throws PowerlinkServicesException
    {
      JNfxRequestObject req = new JNfxRequestObject(PORTAL + "/signin", "POST");
      req.setBody("user=" + URLEncoder.encode(user, StandardCharsets.UTF_8) + "&password="
          + URLEncoder.encode(password, StandardCharsets.UTF_8));
      JNfxResponseObject resp = _send(req);
      String setCookie = resp.getHeader("Set-Cookie");
      resp.close();
      if (resp.getRespCode() != 200 || setCookie == null)
      {
        throw new PowerlinkServicesException("Sign-in refused for " + user, PowerlinkServicesException.LOGIN_FAILED);
      }
      _cookie = setCookie.split(";")[0].trim();
    }

    /** @return the session cookie ("name=value"), or null before a sign-in */
    public String getCookie()
    {
      return _cookie;
    }
  }
}
