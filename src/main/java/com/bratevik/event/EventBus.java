/*
 * The SDK's in-process event bus. Posts go
 * to every registered subscriber on the posting thread.
 */
package com.bratevik.event;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventBus {
  public interface Subscriber {
    void onEvent(Object event);
  }

  private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<Subscriber>();

  public void register(Subscriber subscriber) {
    subscribers.addIfAbsent(subscriber);
  }

  public void post(Object event) {
    for (Subscriber s : subscribers) {
      s.onEvent(event);
    }
  }
}
