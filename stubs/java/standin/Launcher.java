// Stand-in for the host program: starts a menu action of the plug-in as the host menu would.
package standin;

import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.base.JNfxAction;
import com.emc.navisphere.gui.common.base.JNfxPanel;
import com.emc.navisphere.logging.JNfxDOMParser;
import com.emc.services.modeservice.IFxModeService;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host's part, short: {@code Launcher [--system FILE] [--eng] (--mask | KEY)}. Loads the
 * system file (default {@code stubs/systems/sample.properties}), makes it the current scope and
 * the selection, builds the action declared for KEY in {@code /SiwActions.xml} and performs it
 * when its display mask is 3 (else it names the key and mask and exits with status 1);
 * {@code --mask} prints every key's display mask instead; {@code --eng} turns engineering mode on.
 * The JVM ends when the last window closes (without a display: once the action has run, naming
 * the windows it opened).
 */
public final class Launcher
{
  /** The plug-in's action declarations on the classpath. */
  private static final String DECLARATIONS = "/SiwActions.xml";

  private static volatile NaviScope _scope;

  private Launcher()
  {
  }

  /**
   * Entry point.
   * @param args the arguments
   * @throws Exception when the system file or an action cannot be loaded
   */
  public static void main(String[] args) throws Exception
  {
    Path system = Path.of("stubs/systems/sample.properties");
    String key = null;
    boolean mask = false;
    for (int i = 0; i < args.length; i++)
    {
      switch (args[i])
      {
        case "--system" -> system = Path.of(args[++i]);
        case "--eng" -> setEngineeringMode(true);
        case "--mask" -> mask = true;
        default -> key = args[i];
      }
    }
    if (!mask && key == null)
    {
      System.err.println("usage: Launcher [--system FILE] [--eng] (--mask | KEY)   keys: " + keys());
      System.exit(2);
    }
    useSystem(system);
    if (mask)
    {
      for (String k : keys())
      {
        System.out.println(k + "=" + action(k).getDisplayEffectMask(selection()));
      }
      System.exit(0);
    }
    int shown = perform(key);
    if (shown != 3)
    {
      System.out.println(key + "=" + shown + ": not available for this system");
      System.exit(1);
    }
    if (GraphicsEnvironment.isHeadless())
    {
      // no display: no window to wait for; name what would be open
      JNfxPanel.getOpenPanels().forEach(p -> System.out.println(p.getClass().getSimpleName() + ": " + p.getTitle()));
      System.exit(0);
    }
    do
    {
      Thread.sleep(500);
    }
    while (!JNfxPanel.getOpenPanels().isEmpty() || Arrays.stream(Window.getWindows()).anyMatch(Window::isDisplayable));
    System.exit(0);
  }

  /**
   * Loads a system and makes it the current system, the current scope and the selection.
   * @param file the system file
   * @return the scope
   */
  public static NaviScope useSystem(Path file)
  {
    StorageSystem.setCurrent(StorageSystem.load(file));
    NaviScope scope = SystemObject.openScope(StorageSystem.current());
    JNfxAction.setCurrentScope(scope);
    JNfxAction.setSelection(new INaviObject[] {(INaviObject) scope.getBaseObject()});
    _scope = scope;
    return scope;
  }

  /**
   * @param on whether the host's engineering mode (ENG_MODE) is on
   */
  public static void setEngineeringMode(boolean on)
  {
    ((IFxModeService) FxServiceFactory.getService("ModeService")).getMode("ENG_MODE").setModeActive(on);
  }

  /**
   * The selection as the host hands it to an action: the subsystem of the system last used.
   * @return the action sources
   */
  public static IFxActionSource[] selection()
  {
    Object base = _scope == null ? null : _scope.getBaseObject();
    IFxActionSource source = () -> base;
    return new IFxActionSource[] {source};
  }

  /**
   * Performs the action of a key as the host menu lets a user choose it: only when its display
   * mask for the selection is 3 (usable).
   * @param key the key
   * @return the key's display mask
   * @throws Exception when the key is not declared or its class cannot be built
   */
  public static int perform(String key) throws Exception
  {
    JNfxAction action = action(key);
    int mask = action.getDisplayEffectMask(selection());
    if (mask == 3)
    {
      action.performAction(selection());
    }
    return mask;
  }

  /**
   * @return the declared keys in declaration order
   * @throws Exception when the declarations cannot be read
   */
  public static List<String> keys() throws Exception
  {
    List<String> keys = new ArrayList<>();
    NodeList nodes = declarations();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      keys.add(((Element) nodes.item(i)).getAttribute("key"));
    }
    return keys;
  }

  /**
   * Builds the action declared for a key.
   * @param key the key
   * @return the action
   * @throws Exception when the key is not declared or its class cannot be built
   */
  public static JNfxAction action(String key) throws Exception
  {
    NodeList nodes = declarations();
    for (int i = 0; i < nodes.getLength(); i++)
    {
      if (((Element) nodes.item(i)).getAttribute("key").equals(key))
      {
        return JNfxAction.fromNode(nodes.item(i));
      }
    }
    throw new IllegalArgumentException("No action declared for key " + key);
  }

  private static NodeList declarations() throws Exception
  {
    try (InputStream in = Launcher.class.getResourceAsStream(DECLARATIONS))
    {
      return new JNfxDOMParser(in).getDocument().getElementsByTagName("Action");
    }
  }
}
