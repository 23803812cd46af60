// Stand-in for the host program: a message of its message service.
package com.emc.core.services.messageservice;

/**
 * A message on a topic about an object.
 */
public final class FxMessage
{
  private final String _topic;
  private final Object _subject;

  /**
   * @param topic the topic, e.g. "ScopeService"
   * @param type type flags (16: scope changed); no subscriber here reads them
   * @param subject the object concerned
   */
  public FxMessage(String topic, long type, Object subject)
  {
    _topic = topic;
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
   * @return the object concerned
   */
  public Object getSubject()
  {
    return _subject;
  }
}
