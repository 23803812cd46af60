// Stand-in for the storage system: a value read from the system's management API.
package com.emc.navisphere.commapi.interfaces;

/**
 * A typed value of a property, parameter or association result.
 */
public interface INaviValue
{
  /**
   * @return the value as an int
   */
  int getAsInt();

  /**
   * @return the value as an unsigned integer
   */
  long getAsUInt();

  /**
   * @return the value as text
   */
  String getAsString();

  /**
   * @return the value as the Java object it holds
   */
  Object getAsJavaObject();
}
