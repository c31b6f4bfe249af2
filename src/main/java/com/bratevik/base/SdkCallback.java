/*
 * Callback set that receives sid/pid events with payloads, supplies or caches byte data on
 * request, and accepts a server time.
 */
package com.bratevik.base;

public interface SdkCallback {

  void onEvent(int sid, int pid, byte[] payload);

  byte[] getLbsIp(int lbsServerType);

  byte[] getAntiRes(byte[] extraData);

  void cacheLbsIp(int lbsServerType, byte[] lbsIp);

  byte[] getToken();

  void synServerTime(int serverTime);
}
