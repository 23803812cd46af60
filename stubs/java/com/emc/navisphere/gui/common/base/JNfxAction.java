// Stand-in for the host program: a menu action of a plug-in, declared in an XML node.
package com.emc.navisphere.gui.common.base;

import com.emc.core.servicemgr.FxServiceFactory;
import com.emc.guitoolkit.action.IFxActionSource;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.services.modeservice.IFxModeService;
import com.emc.services.scopeservice.IFxScope;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.StorageSystem;
import standin.SystemObject;

/**
 * A plug-in's menu action, built from its declaration node:
 * <pre>
 * &lt;Action key="ODFU_WIZARD" class="fully.qualified.ActionClass"
 *         selectionClass="EV_Subsystem" maxSelection="1" mode="ENG_MODE"/&gt;
 * </pre>
 * {@code key} and {@code class} are required (the class has a constructor taking the Node). The
 * other attributes are optional rules:
 * <ul>
 * <li>{@link #validateDisplayRules()} (fails: the host shows the item disabled):
 * {@code selectionClass} - every selected object is of this class, and something is selected;
 * {@code maxSelection} - at most this many objects are selected.</li>
 * <li>{@link #validateRules()} (fails: the item is unavailable): {@code mode} - this host mode
 * (ModeService) is on.</li>
 * </ul>
 * The current scope and selection are the host's: set by {@link #setCurrentScope} and
 * {@link #setSelection}; by default the scope of the current storage system and its subsystem.
 */
public abstract class JNfxAction
{
  private static volatile IFxScope _currentScope;
  private static volatile INaviObject[] _selection;

  private final Element _node;

  /**
   * An action without a declaration (no key, no rules).
   */
  public JNfxAction()
  {
    _node = null;
  }

  /**
   * @param node the action's declaration element
   * @throws Exception when the node has no key
   */
  public JNfxAction(Node node) throws Exception
  {
    _node = (Element) node;
    if (_node.getAttribute("key").isEmpty())
    {
      throw new IllegalArgumentException("Action declaration without key");
    }
  }

  /**
   * Builds the action a declaration names, with its class's Node constructor.
   * @param node the declaration element
   * @return the action
   * @throws Exception when the class cannot be built
   */
  public static JNfxAction fromNode(Node node) throws Exception
  {
    String cls = ((Element) node).getAttribute("class");
    return (JNfxAction) Class.forName(cls).getConstructor(Node.class).newInstance(node);
  }

  /**
   * Runs the action as the host menu does.
   * @param objects the selected items
   */
  public abstract void performAction(IFxActionSource[] objects);

  /**
   * How the menu shows the action: bit 1 enabled, bit 2 visible (3 usable, 2 greyed, 0 hidden).
   * @param objects the selected items
   * @return the mask
   */
  public abstract int getDisplayEffectMask(IFxActionSource[] objects);

  /**
   * @return the declared key, or null for an action without declaration
   */
  public String getKey()
  {
    return _node == null ? null : _node.getAttribute("key");
  }

  /**
   * The managed objects among the selected items.
   * @param objects the selected items
   * @return their objects, or null when none is a managed object
   */
  public INaviObject[] getNaviObjects(IFxActionSource[] objects)
  {
    List<INaviObject> list = new ArrayList<>();
    if (objects != null)
    {
      for (IFxActionSource source : objects)
      {
        if (source != null && source.getSourceObject() instanceof INaviObject)
        {
          list.add((INaviObject) source.getSourceObject());
        }
      }
    }
    return list.isEmpty() ? null : list.toArray(new INaviObject[0]);
  }

  /**
   * @return the host's current scope; by default the scope of StorageSystem.current()
   */
  public IFxScope getCurrentScope()
  {
    if (_currentScope == null)
    {
      synchronized (JNfxAction.class)
      {
        if (_currentScope == null)
        {
          _currentScope = SystemObject.openScope(StorageSystem.current());
        }
      }
    }
    return _currentScope;
  }

  /**
   * Sets the host's current scope (the launcher does this).
   * @param scope the scope, or null for the default
   */
  public static void setCurrentScope(IFxScope scope)
  {
    _currentScope = scope;
  }

  /**
   * Sets the host's selection (the launcher does this).
   * @param selection the selected objects, or null for the current scope's subsystem
   */
  public static void setSelection(INaviObject[] selection)
  {
    _selection = selection;
  }

  private INaviObject[] _selection()
  {
    if (_selection != null)
    {
      return _selection;
    }
    IFxScope scope = getCurrentScope();
    Object base = scope instanceof NaviScope ? ((NaviScope) scope).getBaseObject() : null;
    return base instanceof INaviObject ? new INaviObject[] {(INaviObject) base} : new INaviObject[0];
  }

  private String _rule(String name)
  {
    return _node == null ? "" : _node.getAttribute(name);
  }

  /**
   * Checks the declaration's selection rules ({@code selectionClass}, {@code maxSelection})
   * against the host's selection.
   * @return whether they hold (true when none is declared)
   */
  public boolean validateDisplayRules()
  {
    INaviObject[] selection = _selection();
    String cls = _rule("selectionClass");
    if (!cls.isEmpty())
    {
      if (selection.length == 0)
      {
        return false;
      }
      for (INaviObject o : selection)
      {
        if (!o.classIsA(cls))
        {
          return false;
        }
      }
    }
    String max = _rule("maxSelection");
    return max.isEmpty() || selection.length <= Integer.parseInt(max.trim());
  }

  /**
   * Checks the declaration's rules {@code requiresScope} (a current scope) and {@code mode}.
   * @return whether they hold (true when none is declared)
   */
  public boolean validateRules()
  {
    String mode = _rule("mode");
    return !("true".equals(_rule("requiresScope")) && getCurrentScope() == null) && (mode.isEmpty()
           || ((IFxModeService) FxServiceFactory.getService("ModeService")).getMode(mode).isModeActive());
  }

  /**
   * Shows or clears the busy cursor on the host's windows.
   * @param wait true for busy
   */
  public void setWaitCursor(boolean wait)
  {
    Cursor cursor = Cursor.getPredefinedCursor(wait ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
    for (Window w : Window.getWindows())
    {
      if (w.isShowing())
      {
        w.setCursor(cursor);
      }
    }
  }
}
