/*
 * Adds live link connect and disconnect notices, keyed by stream id, to the camera status
 * callbacks.
 */
package com.media.channel;

import com.duowan.mobile.mediaproxy.CameraClient;

public interface LiveLinkListener extends CameraClient.CameraStatusListener {
	void onLiveLinkConnected(int streamId);
	void onLiveLinkDisconnected(int streamId);
}
