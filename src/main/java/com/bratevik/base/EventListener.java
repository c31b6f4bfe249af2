/*
 * Single-method callback contract through which a RequestPacket is delivered.
 */
package com.bratevik.base;

public interface EventListener {

  void onEvent(RequestPacket packet);

}
