// Stand-in for the storage system: a value (or a property holding it) of the management API.
package standin;

import com.emc.navisphere.commapi.interfaces.INaviProperty;
import com.emc.navisphere.commapi.interfaces.INaviValue;

/**
 * Wraps a Java object (text from the system file, a number, a date or a managed object) and
 * converts it on request. It is also the property that holds it.
 */
public final class SystemValue implements INaviValue, INaviProperty
{
  private final Object _value;

  /**
   * @param value the held object
   */
  public SystemValue(Object value)
  {
    _value = value;
  }

  @Override
  public INaviValue getValue()
  {
    return this;
  }

  @Override
  public int getAsInt()
  {
    return (int) getAsUInt();
  }

  /** {@inheritDoc} Numbers, booleans (1/0) and decimal or 0x-hex text are accepted. */
  @Override
  public long getAsUInt()
  {
    if (_value instanceof Number)
    {
      return ((Number) _value).longValue();
    }
    if (_value instanceof Boolean)
    {
      return ((Boolean) _value) ? 1 : 0;
    }
    String s = getAsString().trim();
    return s.startsWith("0x") || s.startsWith("0X") ? Long.parseLong(s.substring(2), 16) : Long.parseLong(s);
  }

  @Override
  public String getAsString()
  {
    return String.valueOf(_value);
  }

  @Override
  public Object getAsJavaObject()
  {
    return _value;
  }

  @Override
  public String toString()
  {
    return getAsString();
  }
}
