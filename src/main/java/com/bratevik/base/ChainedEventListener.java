/*
 * Listener type that redeclares EventListener's onEvent unchanged, taking a RequestPacket.
 */
package com.bratevik.base;

public interface ChainedEventListener extends EventListener {
  @Override
  void onEvent(RequestPacket requestPacket);
}
