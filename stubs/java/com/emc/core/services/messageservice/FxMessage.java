// Stand-in for the host program: a message of its message service.
package com.emc.core.services.messageservice;

/**
 * A message on a topic: its type flags and the object it concerns.
 */
public final class FxMessage
{
  private final String _topic;
  private final long _type;
  private final Object _subject;

  /**
   * @param topic the topic, e.g. "ScopeService"
   * @param type type flags (16: scope changed)
   * @param subject the object concerned
   */
  public FxMessage(String topic, long type, Object subject)
  {
    _topic = topic;
    _type = type;
    _subject = subject;
  }

  /**
   * @return the topic
   */
  public String getTopic()
  {
    return _topic;
  }

  /**
   * @return the type flags
   */
  public long getType()
  {
    return _type;
  }

  /**
   * @return the object concerned
   */
  public Object getSubject()
  {
    return _subject;
  }
}
