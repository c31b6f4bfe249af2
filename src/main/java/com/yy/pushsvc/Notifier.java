/*
 * Turns push results into user-visible output for PushService. showNotification posts a status-bar
 * notification whose tap fires the broadcast action. The two send methods broadcast a token or a
 * payload to the per-app action, and delivery is limited to this app's package. The notification
 * id counter is state that advances with each notification posted.
 */
package com.yy.pushsvc;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.yychat.R;

import java.io.UnsupportedEncodingException;

public final class Notifier {
	private PushService service = null;
	private NotificationManager notificationManager = null;
	/**
	 * Incremented after each notify, so every notification gets its own id and none replaces an
	 * earlier one.
	 */
	private int notificationId = 1;
	private PendingIntent contentIntent = null;
	
	public Notifier(PushService service) {
		this.service = service;
		
		this.notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
		// FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same broadcast before
		// this one is created.
		contentIntent = PendingIntent.getBroadcast(
				this.service, 
				0, 
				new Intent(PushConstants.broadcastAction()), 
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}
	
	public final void showNotification(byte[] content_ticker, byte[] content_title) {
		try {
			// A null array becomes an empty string.
			String tickerText = content_ticker == null ? "" : new String(content_ticker, "UTF-8");
			String contentTitle = content_title == null ? "" : new String(content_title, "UTF-8");

			Notification notif = new Notification();
			notif.tickerText = tickerText;
			notif.icon = R.drawable.yy_bear_logo;
			notif.defaults = Notification.DEFAULT_SOUND;
			// The first array supplies both the ticker and the heading; the second is the body
			// text.
			notif.setLatestEventInfo(
					this.service, 
					tickerText, 
					contentTitle, 
					this.contentIntent);
			this.notificationManager.notify(this.notificationId, notif);
			this.notificationId ++;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}
	
	public final void sendTokenBroadcast(int appId, byte[] token) {
		String action = PushConstants.actionForApp(appId);
		Intent intent = new Intent(action);
		intent.putExtra(PushConstants.KEY_TOKEN, token);
		intent.setPackage(service.getPackageName());
		service.sendBroadcast(intent);
		Log.i("PushMsg", "sendToken" + intent);
	}
	
	public final void sendCustomBroadcast(int appId, long uid, byte[] payload) {
		String action = PushConstants.actionForApp(appId);
		Intent intent = new Intent(action);
		intent.putExtra(PushConstants.KEY_PAYLOAD, payload);
		intent.putExtra(PushConstants.KEY_UID, uid);
		intent.setPackage(service.getPackageName());
		// Ordered, unlike the token broadcast: receivers run one at a time by priority, and a null
		// permission means none is needed to receive it.
		service.sendOrderedBroadcast(intent, null);
		Log.i("PushMsg", "sendCustomMsg" + intent);
	}

}
