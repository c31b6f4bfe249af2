/*
 * Login-side contract covering listener registration, sending client packets, and the auth token,
 * server-time sync and password SHA-1 hex digest that LoginImpl supplies.
 */
package com.bratevik.api;

import com.bratevik.base.EventListener;
import com.bratevik.base.ResponsePacket;

public abstract interface LoginApi
{
  public abstract void watch(EventListener listener);

  public abstract void revoke(EventListener listener);

  public abstract void sendRequest(ResponsePacket packet);

  public abstract byte[] getToken();

  public abstract void synServerTime(int timestamp);

  public abstract byte[] getPasswdSha1(String userPassword);
}
