package com.bratevik.api;

import android.util.SparseArray;

import com.bratevik.base.ChainedEventListener;
import com.bratevik.base.ResponsePacket;

import java.util.ArrayList;

public abstract interface SubChannelApi
{
  public abstract void setAppId(ArrayList<Integer> paramArrayList);

  public abstract void watch(ChainedEventListener paramChainedEventListener);

  public abstract void revoke(ChainedEventListener paramChainedEventListener);

  public abstract void leave();

  public abstract void sendRequest(ResponsePacket paramResponsePacket);

  public abstract Boolean hasActiveSess();

  public abstract int getSid();

  public abstract int getSubSid();

  public abstract void subscribeApp(int[] paramArrayOfInt);

  public abstract void cancelSubApps(int[] paramArrayOfInt, Boolean paramBoolean);

  public abstract void join(int paramInt1, int paramInt2, ArrayList<Integer> paramArrayList, SparseArray<byte[]> paramSparseArray, byte[] paramArrayOfByte);
}
