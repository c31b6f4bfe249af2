/*
 * Reports whether the phone is in a call to listeners of VoiceCallbacks.PhoneStateCallback. An
 * outgoing-call broadcast is reported at once as in a call. Any other broadcast registers a
 * PhoneStateListener, and the first call state it delivers is reported. The last reported value is
 * kept in inCall.
 */
package com.yy.yychat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.VoiceCallbacks;

/**
 * This class is for notifying the phone state to other models.
 */
public class PhoneStateChangeReceiver extends BroadcastReceiver {

	private boolean inCall = false;
	/**
	 * Set just before the listener is registered and cleared by its first callback, so each
	 * registration yields at most one report from the listener.
	 */
	private boolean listening = false;
	private TelephonyManager telephonyManager;

	@Override public void onReceive(Context context, Intent intent) {

		Logger.info(this, "PhoneStateChangeReceiver receive");

		if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
			dispatchCallState(true);
		} else {
			listening = true;
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	private void dispatchCallState(boolean inCall) {
		// Checked case by case, each branch sends the new inCall value; the field is updated only
		// after the callback returns.
		if ((this.inCall && inCall) || (!this.inCall && !inCall)) {
			EventBus.INSTANCE.getCallback(VoiceCallbacks.PhoneStateCallback.class).onPhoneStateChanges(inCall);
		} else if (this.inCall) {
			EventBus.INSTANCE.getCallback(VoiceCallbacks.PhoneStateCallback.class).onPhoneStateChanges(false);
		} else {
			EventBus.INSTANCE.getCallback(VoiceCallbacks.PhoneStateCallback.class).onPhoneStateChanges(true);
		}
		this.inCall = inCall;
	}

	PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public final void onCallStateChanged(int state, final String incomingNumber) {

			// Registering with LISTEN_CALL_STATE makes the telephony service deliver the current
			// state right away; this gate lets only that first delivery through.
			if (!listening) {
				return;
			}
			listening = false;

			super.onCallStateChanged(state, incomingNumber);
			// Idle maps to not in a call, while off-hook and ringing both map to in a call; any
			// other state value sends nothing.
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE:
					dispatchCallState(false);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					dispatchCallState(true);
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					dispatchCallState(true);
					break;
			}
		}
	};
}
