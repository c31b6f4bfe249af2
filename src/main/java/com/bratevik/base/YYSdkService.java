/*
 * Runs in the background while started and keeps two broadcast receivers alive. One reacts to
 * connectivity changes: it sends a config packet carrying the network code through
 * YYSdk.sendRequest and notifies the channel API. The other sends a heartbeat packet each time a
 * repeating alarm fires. onCreate sets up both receivers and the alarm, and onDestroy removes
 * them, using the same PendingIntent to cancel the alarm. getNetworkType gives comparable codes on
 * demand from any Context.
 */
package com.bratevik.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.duowan.mobile.utils.YYSdkLogger;
import com.bratevik.api.ClientPackets;
import com.bratevik.api.SdkFacade;
import com.bratevik.jni.YYSdk;

public class YYSdkService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only ever started.
		return null;
	}

	private static final String TAG = YYSdkService.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();

		//监听网络变化广播
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(networkReceiver, mFilter);

		//心跳广播
		Intent i = new Intent(HEART_BEAT);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent.
		// FLAG_IMMUTABLE is required for PendingIntents by recent Android releases.
		operation = PendingIntent.getBroadcast(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device. The first firing is now, then every 60000 ms, which is once
		// a minute.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, operation);
		registerReceiver(heartBeatReceiver, new IntentFilter(HEART_BEAT));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both receivers and the alarm were registered in onCreate and would otherwise outlive the
		// service, so all three are released here.
		unregisterReceiver(networkReceiver);
		unregisterReceiver(heartBeatReceiver);
		((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(operation);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "YYSdkService onStartCommand");
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				YYSdkLogger.info(TAG, "connectivity action");
				// Overwrites the service's connectivityManager and activeNetworkInfo fields on
				// every broadcast.
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
					int type = activeNetworkInfo.getType();
                    // network state codes: 0 = wifi, 1 = mobile, 2 = none
                    switch (type) {
                        case ConnectivityManager.TYPE_WIFI:
                            YYSdk.sendRequest(0, 3, new ClientPackets.ConfigPacket(0).serialize());
                            SdkFacade.getInstance().getChannelApi().onNetworkStateChange(0);
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            YYSdk.sendRequest(0, 3, new ClientPackets.ConfigPacket(1).serialize());
                            SdkFacade.getInstance().getChannelApi().onNetworkStateChange(1);
                            break;
                    }
                    // Other available network types skip the switch, with no request or
                    // notification, and only reach this log line.
                    YYSdkLogger.info(TAG, "current network: " + activeNetworkInfo.getTypeName());
				} else {
					YYSdkLogger.info(TAG, "No usable network!!");
					YYSdk.sendRequest(0, 3, new ClientPackets.ConfigPacket(2).serialize());
					SdkFacade.getInstance().getChannelApi().onNetworkStateChange(2);
				}
			}
		}
	};

	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetworkInfo;


	/**
	 * Returns 0 for Wi-Fi, 1 for mobile, 127 for any other available network and 2 when none is
	 * available.
	 */
	public static byte getNetworkType(Context context) {
		ConnectivityManager connectivityManager;
		NetworkInfo activeNetworkInfo;
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		int nType = 2;

		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			int type = activeNetworkInfo.getType();
			if (type == ConnectivityManager.TYPE_WIFI) {
				nType = 0;
			} else if (type == ConnectivityManager.TYPE_MOBILE) {
				nType = 1;
			} else {
				nType = 127;
			}
		}
		return (byte)nType;
	}

	private static final String HEART_BEAT = "HEART_BEAT";
	private PendingIntent operation;

	private BroadcastReceiver heartBeatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(HEART_BEAT)) {
				// Sends the serialized Heartbeat with arguments 0 and 8 on each alarm tick.
				YYSdk.sendRequest(0, 8, new ClientPackets.Heartbeat().serialize());
			}
		}

	};

}
