// Stand-in for the storage system: the scope of one block storage system.
package com.emc.navisphere.commapi.util;

import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.services.cimomManager.ICimomCluster;
import com.emc.services.scopeservice.IFxScope;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The scope of a storage system: its subsystem object and scope properties the host keeps
 * (e.g. SCOPE_SW_REVISION, filled from the subsystem's Revision when first read).
 */
public class NaviScope implements IFxScope, ICimomCluster
{
  private final ConcurrentHashMap<String, Object> _properties = new ConcurrentHashMap<>();
  private INaviObject _base;

  /**
   * The subsystem object this scope is built on.
   * @return the subsystem
   */
  public Object getBaseObject()
  {
    return _base;
  }

  /**
   * Sets the subsystem object; done once when the scope is opened.
   * @param base the subsystem
   */
  public void setBaseObject(INaviObject base)
  {
    _base = base;
  }

  /**
   * A scope property.
   * @param name the name
   * @return the value or null
   */
  public Object getPropertyValue(String name)
  {
    Object v = _properties.get(name);
    if (v == null && "SCOPE_SW_REVISION".equals(name))
    {
      v = property("Revision");
    }
    return v;
  }

  /**
   * Sets a scope property.
   * @param name the name
   * @param value the value
   */
  public void putPropertyValue(String name, Object value)
  {
    _properties.put(name, value);
  }

  /**
   * A property of the subsystem read from the device, or null.
   * @param name the property name
   * @return the value as text
   */
  protected String property(String name)
  {
    if (_base == null)
    {
      return null;
    }
    _base.refreshProperties(new String[] {name});
    INaviProperty p = _base.getPropertyByName(name);
    return p == null ? null : p.getValue().getAsString();
  }

  /** {@inheritDoc} The subsystem's serial number. */
  @Override
  public String getScopeUniqueID()
  {
    return property("SerialNumber");
  }

  /** {@inheritDoc} The subsystem's name. */
  @Override
  public String getScopeName()
  {
    return property("Name");
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof NaviScope && Objects.equals(getScopeUniqueID(), ((NaviScope) o).getScopeUniqueID());
  }

  @Override
  public int hashCode()
  {
    return Objects.hashCode(getScopeUniqueID());
  }
}
