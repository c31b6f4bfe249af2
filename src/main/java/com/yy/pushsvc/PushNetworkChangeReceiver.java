/*
 * Reports network availability to PushService. Each broadcast it receives triggers a fresh check,
 * and the result is posted as a Boolean with message code 203 to the service's handler.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PushNetworkChangeReceiver extends BroadcastReceiver {

	private PushService service;
	
	public PushNetworkChangeReceiver(PushService service) {
		this.service = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean available = isNetworkAvailable();
		service.postMessage(203, Boolean.valueOf(available));
	}
	
	/**
	 * True only when an active network exists and either the mobile or the Wi-Fi network is
	 * connected; any other network type counts as unavailable.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean availble = false;
		if (connectivity.getActiveNetworkInfo() != null) {
			NetworkInfo mob = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mob != null && mob.isConnected()) || (wifi != null && wifi.isConnected())) {
				availble = true;
			}
		}
		
		return availble;
	}
}
