/*
 * Sub-channel contract: join a sid and subSid with app ids, a sparse map of byte values and a
 * label, subscribe or cancel app ids, query the active session and current ids, send requests, and
 * leave. Listeners here are ChainedEventListener instances rather than EventListener.
 */
package com.bratevik.api;

import android.util.SparseArray;

import com.bratevik.base.ChainedEventListener;
import com.bratevik.base.ResponsePacket;

import java.util.ArrayList;

public abstract interface SubChannelApi
{
  public abstract void setAppId(ArrayList<Integer> appIds);

  public abstract void watch(ChainedEventListener listener);

  public abstract void revoke(ChainedEventListener listener);

  public abstract void leave();

  public abstract void sendRequest(ResponsePacket request);

  public abstract Boolean hasActiveSess();

  public abstract int getSid();

  public abstract int getSubSid();

  public abstract void subscribeApp(int[] ids);

  public abstract void cancelSubApps(int[] ids, Boolean flag);

  public abstract void join(int sid, int subSid, ArrayList<Integer> appIds, SparseArray<byte[]> map, byte[] label);
}
