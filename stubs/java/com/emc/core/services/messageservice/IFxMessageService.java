// Stand-in for the host program: its message service.
package com.emc.core.services.messageservice;

import java.util.function.Consumer;

/**
 * Publishes messages to subscribers of their topic.
 */
public interface IFxMessageService
{
  /**
   * Delivers a message to the subscribers of its topic.
   * @param message the message
   */
  void publishMessage(FxMessage message);

  /**
   * @param topic the topic
   * @param subscriber called with each message published on the topic
   */
  void subscribe(String topic, Consumer<FxMessage> subscriber);
}
