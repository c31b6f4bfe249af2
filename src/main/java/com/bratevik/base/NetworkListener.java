/*
 * Callback that receives the previous and the new network status whenever the status changes.
 */
package com.bratevik.base;

public interface NetworkListener {
  void onNetworkChanged(NetworkStatus lastStatus, NetworkStatus currStatus);

  enum NetworkStatus {
    STATUS_WIFI,
    STATUS_MOBILE,
    STATUS_DISCONNECT
  }
}
