/*
 * Posted on the share's handler to pass a cancel to listener when it is non-null; run() reads only
 * listener, not share.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.callback.ShareListener;

final class CancelRunnable implements Runnable {

	final QZoneShare share;
	final ShareListener listener;

	CancelRunnable(final QZoneShare share, final ShareListener listener) {
		this.share = share;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (null != listener) {
			listener.onCancel();
		}
	}
}
