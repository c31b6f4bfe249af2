/*
 * Listener contracts for voice message playback and recording are grouped as two nested
 * interfaces.
 */
package com.yy.a.appmodel.notification.callback;

public interface VoiceMessageCallback {
	public interface VoicePlay {
		/**
		 * Each playback callback passes the url, so one listener can tell apart several clips.
		 */
		public void onPlayStart(String url);

		public void onPlayError(String url, int error_code);

		public void onPlayStop(String url);
	}

	public interface VoiceRecord {
		public void onVolumeUpdated(int volume);

		public void onRecordingStarted();

		/**
		 * Only the finish callback passes the recorded file path; the other recording callbacks
		 * carry no result.
		 */
		public void onRecordingFinished(String path);

		public void onFailedForTooShort();

		public void onRecordCanceled();
	}
}
