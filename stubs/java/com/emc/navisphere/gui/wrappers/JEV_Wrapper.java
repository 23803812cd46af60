// Stand-in for the storage system: common part of the wrappers of managed objects.
package com.emc.navisphere.gui.wrappers;

import com.emc.navisphere.commapi.cimapi.CIMAPI;
import com.emc.navisphere.commapi.interfaces.INaviObject;
import com.emc.navisphere.commapi.interfaces.INaviProperty;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.IntFunction;

/**
 * Wraps a managed object and reads its properties from the system on each call.
 */
public abstract class JEV_Wrapper
{
  /** The wrapped object. */
  protected final INaviObject _object;

  /**
   * @param object the wrapped object
   */
  protected JEV_Wrapper(INaviObject object)
  {
    _object = object;
  }

  /**
   * @return the wrapped object
   */
  public INaviObject getNaviObject()
  {
    return _object;
  }

  /**
   * A property as text.
   * @param object the object
   * @param name the property
   * @return the text, or null when the system has no such property
   */
  static String text(INaviObject object, String name)
  {
    object.refreshProperties(new String[] {name});
    INaviProperty p = object.getPropertyByName(name);
    return p == null ? null : p.getValue().getAsString();
  }

  /**
   * A flag property; absent means false.
   * @param name the property
   * @return the flag
   */
  protected boolean flag(String name)
  {
    return Boolean.parseBoolean(text(_object, name));
  }

  /**
   * A number property.
   * @param name the property
   * @return the number
   * @throws IllegalStateException when the system has no such property
   */
  protected long number(String name)
  {
    if (text(_object, name) == null)
    {
      throw new IllegalStateException("property " + name + " not available on " + _object);
    }
    return _object.getPropertyByName(name).getValue().getAsUInt();
  }

  /**
   * Related objects, wrapped.
   * @param assoc the association
   * @param cls the class of the related objects
   * @param props the properties to fetch
   * @param wrap the wrapper constructor
   * @param array the array constructor
   * @param <T> the wrapper type
   * @return the wrappers
   */
  protected <T> T[] related(String assoc, String cls, String[] props, Function<INaviObject, T> wrap, IntFunction<T[]> array)
  {
    return Arrays.stream(CIMAPI.NaviValuesToNaviObjects(_object.associators(assoc, cls, props))).map(wrap).toArray(array);
  }

  @Override
  public String toString()
  {
    return String.valueOf(text(_object, "Name"));
  }
}
