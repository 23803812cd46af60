package com.emc.navisphere.gui.plugins.siw.SwInstallWizard;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.interfaces.INaviSecurityListener;
import com.emc.navisphere.commapi.util.NaviScope;
import com.emc.navisphere.gui.common.utilities.ScopeUtility;
import com.emc.services.scopeservice.IFxScope;

/**
 * Helpers of the software installation wizards: the subsystems of a scope, properties and window titles.
 */
public final class SwInstallUtility
{
  private SwInstallUtility()
  {
  }

  /**
   * The subsystems of a scope.
   *
   * @param scope the scope, may be null
   * @return the block scope's subsystem as a one-element array, or null when there is none
   */
  public static INaviObject[] getSubSystem(IFxScope scope)
  {
    NaviScope block = ScopeUtility.getBlockScope(scope);
    if (block == null || !(block.getBaseObject() instanceof INaviObject))
    {
      return null;
    }
    return new INaviObject[] {(INaviObject) block.getBaseObject()};
  }

  /**
   * Reads a property of a system object from the system.
   *
   * @param object the object, may be null
   * @param name the property's name
   * @return its value as text, or null when the object or the property is missing
   */
  public static String readProperty(INaviObject object, String name)
  {
    if (object == null)
    {
      return null;
    }
    object.refreshProperties(new String[] {name});
    INaviProperty p = object.getPropertyByName(name);
    return p == null ? null : p.getValue().getAsString();
  }

  /**
   * A window title for the system of a scope: "title - system name".
   *
   * @param scope the scope, may be null
   * @param title the window's own title
   * @return the title with the system's name, or the title alone when the scope has no name
   */
  public static String formatWindowTitle(IFxScope scope, String title)
  {
    String name = scope == null ? null : scope.getScopeName();
    return name == null || name.isEmpty() ? title : title + " - " + name;
  }

  /**
   * Registers a listener to the management session's sign-in and role changes.
   *
   * @param listener the listener
   */
  public static void registerSecurityListener(INaviSecurityListener listener)
  {
    CIMAPI.addSecurityListener(listener);
  }
}
