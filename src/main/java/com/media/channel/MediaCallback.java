/*
 * Lists the notices a media session raises: who starts or stops speaking, audio volume, audio and
 * video link state, video stream lists and start or stop, downlink loss, render status, live video
 * flags, code rates and code rate changes, and raw signalling payloads.
 */
package com.media.channel;

import java.util.List;

public interface MediaCallback {
	
	void onUserSpeakStarted(int uid);
	void onUserSpeakStopped(int uid);
	
	void onAudioStreamVolumeArrived(int uid, int volume);
	
	void onAudioLinkConnected();
	void onAudioLinkConnectFailed();
	
	void onVideoLinkConnected(int appId);
	void onVideoLinkDisconnected(int appId);
	
	/**
	 * Reports a whole list of stream ids for one user group in a single call, not one call per
	 * stream.
	 */
	void onVideoStreamArrived(long userGroupId, List<Long> streamIdlist);
	void onVideoStreamStarted(long userGroupId, long streamId);
	void onVideoStreamStopped(long userGroupId, long streamId);
	
	void onVideoDownlinkPLR(int sid, int uid, float loss);
	void onVideoRenderStatusNotify(int result );
	
	void onVideoLiveNotify(int appid, int subsid, int haveVideo);
	
	void onVideoCodeRateNotify(int appId, List<Integer> codeRateList);
	
	void onVideoCodeRateChange(int appId, int codeRate, int result);

	/**
	 * Carries two int codes and an opaque byte payload; the adapter sends it back out to the
	 * channel rather than to handlers.
	 */
	void onMedia2Signal(int uri, int cate, byte[] payload);
}
