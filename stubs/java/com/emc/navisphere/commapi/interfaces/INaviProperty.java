// Stand-in for the storage system: a named property of a managed object.
package com.emc.navisphere.commapi.interfaces;

/**
 * A property of an {@link INaviObject}.
 */
public interface INaviProperty
{
  /**
   * @return the property's value
   */
  INaviValue getValue();
}
