package com.emc.navisphere.gui.plugins.siw.common.patterns;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A subject that tells its observers, in the order they were added, of news.
 *
 * @param <T> the kind of news
 */
public abstract class AbstractSubject<T>
{
  private final CopyOnWriteArrayList<IObserver<T>> _observers = new CopyOnWriteArrayList<IObserver<T>>();

  /** @param observer told of each news from now on; added once */
  public void addObserver(IObserver<T> observer)
  {
    _observers.addIfAbsent(observer);
  }

  /** @param observer an observer added before */
  public void removeObserver(IObserver<T> observer)
  {
    _observers.remove(observer);
  }

  /** @param arg the news for every observer */
  public void notifyAllObservers(T arg)
  {
    for (IObserver<T> observer : _observers)
    {
      observer.update(arg);
    }
  }
}
