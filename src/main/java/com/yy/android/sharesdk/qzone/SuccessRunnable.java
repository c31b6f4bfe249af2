/*
 * Posted once the openId is saved; reports success with the share's token and user as they are at
 * run time, and null raw data.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.callback.ShareListener;

final class SuccessRunnable implements Runnable {
	final QZoneShare share;
	final ShareListener listener;

	SuccessRunnable(final QZoneShare share, final ShareListener listener) {
		this.share = share;
		this.listener = listener;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onCompleteSuc(share.token, share.user, null);
		}
	}
}
