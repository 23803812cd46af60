package standin;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Runs the portal stand-in on its sample folder for a test class and points the network client
 * at it.
 */
public final class LocalPortal
{
  private static PortalServer _server;

  private LocalPortal()
  {
  }

  /**
   * Starts the server on a free loopback port and sets siw.portal.url.
   * @throws IOException when it cannot start
   */
  public static void start() throws IOException
  {
    _server = new PortalServer(Path.of("stubs/portal"), 0);
    System.setProperty("siw.portal.url", _server.getUrl());
  }

  /** Stops the server and clears siw.portal.url. */
  public static void stop()
  {
    _server.stop();
    System.clearProperty("siw.portal.url");
  }
}
