/*
 * Posted on the share's handler; it reports code 23 to the share's listener field, read when it
 * runs, if that field is non-null.
 */
package com.yy.android.sharesdk.qzone;

final class AuthFailRunnable implements Runnable {
	final QZoneShare.AuthResultHandler resultHandler;

	AuthFailRunnable(final QZoneShare.AuthResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void run() {
		if (null != resultHandler.share.listener) {
			resultHandler.share.listener.onFail(23);
		}
	}
}
