/*
 * Session contract: register or drop EventListener callbacks and send ResponsePacket requests.
 */
package com.bratevik.api;

import com.bratevik.base.EventListener;
import com.bratevik.base.ResponsePacket;

public abstract interface SessionApi
{
  public abstract void watch(EventListener listener);

  public abstract void revoke(EventListener listener);

  public abstract void sendRequest(ResponsePacket request);
}
