/*
 * Reacts to boot-completed and user-present broadcasts by binding through the PushManager
 * singleton. Connectivity broadcasts are accepted and ignored, and any other action is only logged
 * as unhandled.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

public class PushSvcReceiver extends BroadcastReceiver {
	private static final String TAG =PushSvcReceiver.class.getName();

	@Override
	public void onReceive(final Context context, final Intent intent) {

		Log.d(TAG, "MyReceiver onReceive - ");
		// 开机时候接收到广播
		// 解锁后接收到的广播
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			PushManager.getInstance().bind(context);
			return;
		}
		
		// 网络改变接收到广播  	
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			return;
		}
		Log.d(TAG, "MyReceiver Unhandled intent - ");
	}

}
