// Stand-in for the host program: one switchable mode of its mode service.
package com.emc.services.modeservice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A mode that is on or off; listeners hear each change.
 */
public final class FxMode
{
  private volatile boolean _active;
  private final List<Runnable> _listeners = new CopyOnWriteArrayList<>();

  /**
   * @return whether the mode is on
   */
  public boolean isModeActive()
  {
    return _active;
  }

  /**
   * Switches the mode; listeners are told when the value changes.
   * @param active the new value
   */
  public void setModeActive(boolean active)
  {
    if (_active != active)
    {
      _active = active;
      _listeners.forEach(Runnable::run);
    }
  }

  /**
   * @param listener run after each change
   */
  public void addModeListener(Runnable listener)
  {
    _listeners.add(listener);
  }

  /**
   * @param listener a listener added before
   */
  public void removeModeListener(Runnable listener)
  {
    _listeners.remove(listener);
  }
}
