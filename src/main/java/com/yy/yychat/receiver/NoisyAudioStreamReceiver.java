/*
 * Turns audio-output broadcasts into a hands-free update for the chat room. On a becoming-noisy or
 * headset-plug broadcast it checks Bluetooth A2DP and the wired headset state. It then calls
 * ForceHandsFreeCallback.updateForceHandsFree with NORMAL and a flag that is true only when
 * neither output is present.
 */
package com.yy.yychat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.HandsFreeStatus;

/**
 * to judge whether headphone or bluetooth earphone plugged
 */
public class NoisyAudioStreamReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) || Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			boolean isBluetoothA2dpOn = audioMgr.isBluetoothA2dpOn();
			// The headset-plug broadcast carries "state" 1 when a headset is plugged in. The
			// becoming-noisy broadcast has no such extra, so it reads the default 0 and counts as
			// unplugged.
			boolean isHeadsetOn = (intent.getIntExtra("state", 0) == 1);
			Logger.info(this, "ChatRoom NoisyAudioStreamReceiver isBluetoothA2dpOn %s, isHeadsetOn %s", isBluetoothA2dpOn, isHeadsetOn);
			// Bluetooth is checked before the wired headset, and either one sends false; only the
			// last branch sends true.
			if (isBluetoothA2dpOn) {
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ForceHandsFreeCallback.class).updateForceHandsFree(HandsFreeStatus.NORMAL, false);
			} else if (isHeadsetOn) {
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ForceHandsFreeCallback.class).updateForceHandsFree(HandsFreeStatus.NORMAL, false);
			} else {
				EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ForceHandsFreeCallback.class).updateForceHandsFree(HandsFreeStatus.NORMAL, true);
			}
		}
	}

}
