package com.emc.navisphere.gui.plugins.siw.common.patterns;

/**
 * An observer of a subject.
 *
 * @param <T> the kind of news the subject sends
 */
public interface IObserver<T>
{
  /**
   * @param arg the news
   */
  void update(T arg);
}
