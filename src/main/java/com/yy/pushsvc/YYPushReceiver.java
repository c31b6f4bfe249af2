/*
 * Handles the per-app payload and token broadcasts and tells the PushObservers singleton which
 * kind arrived. An intent with both extras triggers both notifications, payload first.
 */
package com.yy.pushsvc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class YYPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("YYPushTest", "received msg in receiver.");
		
		if (intent.hasExtra(PushConstants.KEY_PAYLOAD)) {
			Log.i("YYPushTest", "intent contens payload.");
			// The uid falls back to 0 when the extra is absent.
			long ownerId = intent.getLongExtra(PushConstants.KEY_UID, 0L);
			
			byte[] message = intent.getByteArrayExtra(PushConstants.KEY_PAYLOAD);
			PushObservers.getInstance().notifyMessageObservers();
		}
		if (intent.hasExtra(PushConstants.KEY_TOKEN)) {
			Log.i("YYPushTest", "intent contains token.");
			byte[] token = intent.getByteArrayExtra(PushConstants.KEY_TOKEN);
			PushObservers.getInstance().notifyTokenObservers();
		}
	}
}
