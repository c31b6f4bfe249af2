/*
 * Drives a periodic heartbeat for PushService. start() sets a repeating RTC_WAKEUP alarm that
 * broadcasts the alarm action every 270 seconds, and registers a receiver for that action which
 * posts message code 2 to the service's handler. stop() cancels that alarm and unregisters the
 * receiver, so it relies on start() having run first to set sender and do the registration.
 */
package com.yy.pushsvc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

/**
 * 
 * 定时发送心跳。
 * 
 */
public final class HeartbeatManager {
	
	/**
	 * Serves as both the first delay and the repeat period: 270 * 1000 = 270000 ms.
	 */
	private static int HEARTBEAT_INTERVAL_SECS = 270;
	
	private PushService service = null;
	private BroadcastReceiver heartbeatReceiver;
	private PendingIntent sender;
	
	public HeartbeatManager(PushService service) {
		this.heartbeatReceiver = new BroadcastReceiver() {
			
			@Override
			public final void onReceive(Context context, Intent intent) {
				Log.i("KeepAliveMgr", "sending heartbeat");
				HeartbeatManager.this.service.postMessage(2, null);
			}
		};
		
		this.service = service;
	}
	
	public final void start() {
		Intent intent = new Intent();
		intent.setAction(PushConstants.alarmAction());
		// FLAG_UPDATE_CURRENT with request code 0 yields the same PendingIntent on each call, so a
		// repeated start() replaces the alarm instead of adding a second one.
		sender = PendingIntent.getBroadcast(service, 
				0, 
				intent, 
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Object object = service.getSystemService(Context.ALARM_SERVICE);
		AlarmManager am = (AlarmManager)object;
		am.setRepeating(
				AlarmManager.RTC_WAKEUP, 
				System.currentTimeMillis() + (HEARTBEAT_INTERVAL_SECS * 1000), 
				(long) (HEARTBEAT_INTERVAL_SECS * 1000), 
				sender);

		IntentFilter filter = new IntentFilter(PushConstants.alarmAction());
		service.registerReceiver(heartbeatReceiver, filter);
	}
	
	public final void stop() {
		((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).cancel(sender);
		service.unregisterReceiver(heartbeatReceiver);
	}
}
