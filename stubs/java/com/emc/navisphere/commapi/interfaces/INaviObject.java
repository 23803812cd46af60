// Stand-in for the storage system: a managed object (subsystem, SP, disk, RAID group).
package com.emc.navisphere.commapi.interfaces;

import com.emc.navisphere.commapi.util.NaviAPIException;
import com.emc.navisphere.commapi.util.ParamArrayList;

/**
 * A managed object of the storage system, with cached properties.
 */
public interface INaviObject
{
  /**
   * @param className a class name such as "EV_Subsystem"
   * @return whether the object is of that class
   */
  boolean classIsA(String className);

  /**
   * @param name the property name
   * @return the cached property, or null when not fetched or absent
   */
  INaviProperty getPropertyByName(String name);

  /**
   * Reads the named properties from the system into the cache.
   * @param names the property names; null for all
   */
  void refreshProperties(String[] names);

  /**
   * @return the object's instance name
   */
  INaviInstanceName getInstanceName();

  /**
   * Objects related by an association.
   * @param assocClass the association, e.g. "EV_HasSP"
   * @param resultClass the class of the related objects
   * @param properties the properties to fetch; null for all
   * @return values holding the related objects
   */
  INaviValue[] associators(String assocClass, String resultClass, String[] properties);

  /**
   * Changes a property on the system (and in the cache).
   * @param name the property name
   * @param value the new value
   * @return whether the system took the change
   */
  boolean modifyProperty(String name, String value);

  /**
   * Runs a method of the object on the system.
   * @param name the method, e.g. "StartDiskFirmwareUpgrade"
   * @param in the input parameters
   * @return the method's output
   * @throws NaviAPIException when the object has no such method or the system refuses or fails
   */
  INaviValue invokeMethod(String name, ParamArrayList in) throws NaviAPIException;
}
