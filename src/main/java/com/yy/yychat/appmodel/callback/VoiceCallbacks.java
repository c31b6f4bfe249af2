/*
 * Listener contracts for voice state: speaking and mic changes, volume with its maximum, phone
 * calls, and voice operation results with error codes.
 */
package com.yy.yychat.appmodel.callback;

public interface VoiceCallbacks {
	interface SpeakStateCallback {
		void onSpeakStateChanged();
	}

	interface MicStateCallback {
		void onMicStateChanged();
	}

	interface VolumeCallback {
		void onVolumeChange(int volume, int maxVolume);
	}

	interface PhoneStateCallback {
		void onPhoneStateChanges(boolean onPhone);
	}

	interface VoiceResultCallback {
		void onSuccess();

		void onError(int code);
	}
}
