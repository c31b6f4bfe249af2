/*
 * Turns connectivity broadcasts into a three-way network status and tells a NetworkListener only
 * when that status changes.
 */
package com.bratevik.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bratevik.base.NetworkListener.NetworkStatus;

public class ConnectionChangeReceiver extends BroadcastReceiver {
  /**
   * Must be set before the first broadcast arrives, since onReceive calls it directly.
   */
  NetworkListener listener;
  /**
   * Starts null, so the first broadcast always notifies the listener with null as the previous
   * status.
   */
  private NetworkStatus lastStatus;

  @Override
  public void onReceive(Context context, Intent intent) {
    NetworkStatus currStatus;
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
    NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();

    // Wi-Fi is checked first, so when both Wi-Fi and mobile are connected the status is
    // STATUS_WIFI.
    if (NetworkInfo.State.CONNECTED == wifiState)
      currStatus = NetworkStatus.STATUS_WIFI;
    else if (NetworkInfo.State.CONNECTED == mobileState)
      currStatus = NetworkStatus.STATUS_MOBILE;
    else
      currStatus = NetworkStatus.STATUS_DISCONNECT;
    if (lastStatus != currStatus) {
      listener.onNetworkChanged(lastStatus, currStatus);
      lastStatus = currStatus;
    }
  }

}
