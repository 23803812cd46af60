// Stand-in for the storage system: named parameters passed to a tool.
package com.emc.navisphere.commapi.util;

import com.emc.navisphere.commapi.interfaces.INaviValue;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.SystemValue;

/**
 * An ordered list of named parameter values.
 */
public class ParamArrayList
{
  private final Map<String, INaviValue> _params = new LinkedHashMap<>();

  /**
   * Adds or replaces a parameter.
   * @param name the name
   * @param value the value
   */
  public void add(String name, INaviValue value)
  {
    _params.put(name, value);
  }

  /**
   * Adds or replaces a parameter holding a plain Java value.
   * @param name the name
   * @param value the value (text, number, boolean, array)
   * @return this list
   */
  public ParamArrayList put(String name, Object value)
  {
    add(name, new SystemValue(value));
    return this;
  }

  /**
   * @param name the name
   * @return the value or null when absent
   */
  public INaviValue getParamValueByName(String name)
  {
    return _params.get(name);
  }
}
