package com.bratevik.api;

import com.bratevik.base.EventListener;
import com.bratevik.base.ResponsePacket;

public abstract interface LoginApi
{
  public abstract void watch(EventListener paramEventListener);

  public abstract void revoke(EventListener paramEventListener);

  public abstract void sendRequest(ResponsePacket paramResponsePacket);

  public abstract byte[] getToken();

  public abstract void synServerTime(int paramInt);

  public abstract byte[] getPasswdSha1(String paramString);
}
