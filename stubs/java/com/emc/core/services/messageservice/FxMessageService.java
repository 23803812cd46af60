// Stand-in for the host program: the message service implementation.
package com.emc.core.services.messageservice;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Delivers each message synchronously, on the publishing thread, to its topic's subscribers.
 */
public final class FxMessageService implements IFxMessageService
{
  private final Map<String, List<Consumer<FxMessage>>> _subscribers = new ConcurrentHashMap<>();

  @Override
  public void publishMessage(FxMessage message)
  {
    _subscribers.getOrDefault(message.getTopic(), List.of()).forEach(s -> s.accept(message));
  }

  @Override
  public void subscribe(String topic, Consumer<FxMessage> subscriber)
  {
    _subscribers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(subscriber);
  }
}
