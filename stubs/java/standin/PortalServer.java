// Stand-in for the vendor's download portal: a local HTTP server with a sign-in, serving a folder.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves a folder over HTTP on the loopback address: catalogs, model pages and files. POST
 * /signin with form fields user and password, checked against the folder's accounts.properties,
 * answers with a session cookie; files under secure/ answer 401 without a valid one. Clients
 * find it through the system property siw.portal.url.
 */
public final class PortalServer
{
  private static final String ACCOUNTS = "accounts.properties";
  private static final String SECURE = "secure/";

  private final HttpServer _server;
  private final Path _root;
  private final Properties _accounts = new Properties();
  private final Set<String> _sessions = ConcurrentHashMap.newKeySet();

  /**
   * Starts a server.
   * @param root the folder served; it holds accounts.properties (user=password lines)
   * @param port the port, 0 for any free one
   * @throws IOException when the folder or port cannot be used
   */
  public PortalServer(Path root, int port) throws IOException
  {
    _root = root.toAbsolutePath().normalize();
    try (InputStream in = Files.newInputStream(_root.resolve(ACCOUNTS)))
    {
      _accounts.load(in);
    }
    _server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    _server.createContext("/", this::handle);
    _server.start();
  }

  /** @return the base URL, e.g. http://127.0.0.1:8765 */
  public String getUrl()
  {
    InetSocketAddress a = _server.getAddress();
    return "http://" + a.getAddress().getHostAddress() + ":" + a.getPort();
  }

  /** Stops the server. */
  public void stop()
  {
    _server.stop(0);
  }

  /**
   * Runs the server until the process is stopped.
   * @param args folder (default stubs/portal) and port (default 8765)
   * @throws IOException when the folder or port cannot be used
   */
  public static void main(String[] args) throws IOException
  {
    PortalServer s = new PortalServer(Path.of(args.length > 0 ? args[0] : "stubs/portal"),
        args.length > 1 ? Integer.parseInt(args[1]) : 8765);
    System.out.println("Portal stand-in at " + s.getUrl() + " (use -Dsiw.portal.url=" + s.getUrl() + ")");
  }

  private void handle(HttpExchange ex) throws IOException
  {
    try (ex)
    {
      String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceFirst("^/+", "");
      if (path.equals("signin") && "POST".equals(ex.getRequestMethod()))
      {
        signIn(ex);
        return;
      }
      Path file = _root.resolve(path).normalize();
      if (!file.startsWith(_root) || !Files.isRegularFile(file) || path.equals(ACCOUNTS))
      {
        send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        return;
      }
      if (path.startsWith(SECURE) && !hasSession(ex))
      {
        send(ex, 401, "text/plain", "Sign-in needed".getBytes(StandardCharsets.UTF_8));
        return;
      }
      String name = file.getFileName().toString();
      String type = name.endsWith(".html") ? "text/html" : name.endsWith(".xml") ? "application/xml"
          : "application/octet-stream";
      send(ex, 200, type, Files.readAllBytes(file));
    }
  }

  private void signIn(HttpExchange ex) throws IOException
  {
    Properties form = new Properties();
    for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
    {
      String[] kv = pair.split("=", 2);
      if (kv.length == 2)
      {
        form.setProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
      }
    }
    String user = form.getProperty("user", "");
    String expected = _accounts.getProperty(user);
    if (expected == null || !expected.equals(form.getProperty("password")))
    {
      send(ex, 401, "text/plain", "Wrong user name or password".getBytes(StandardCharsets.UTF_8));
      return;
    }
    String session = UUID.randomUUID().toString();
    _sessions.add(session);
    ex.getResponseHeaders().add("Set-Cookie", "session=" + session + "; Path=/; HttpOnly");
    send(ex, 200, "text/plain", ("Signed in as " + user).getBytes(StandardCharsets.UTF_8));
  }

  private boolean hasSession(HttpExchange ex)
  {
    String cookies = ex.getRequestHeaders().getFirst("Cookie");
    return cookies != null && Arrays.stream(cookies.split(";")).map(String::trim)
        .anyMatch(c -> c.startsWith("session=") && _sessions.contains(c.substring("session=".length())));
  }

  private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException
  {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody())
    {
      out.write(body);
    }
  }
}
