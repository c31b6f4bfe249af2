/*
 * Forwards the client's share outcome straight to listener, on the calling thread and without null
 * checks. Completion sends share.token, share.user and empty raw data; an error is logged when
 * present and reported as 10; a cancel is passed on.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.log.ShareLog;

final class ShareUiListener implements com.tencent.tauth.b_2 {
	final QZoneShare share;
	final ShareListener listener;

	ShareUiListener(final QZoneShare share, final ShareListener listener) {

		this.share = share;
		this.listener = listener;
	}

	@Override
	public void onComplete(Object obj) {
		ShareLog.info("-- QZone share onComplete --");
		listener.onCompleteSuc(share.token, share.user, "");
	}

	@SuppressWarnings("boxing")
	@Override
	public void onError(com.tencent.tauth.d e) {

		if (null != e) {
			ShareLog.info("-- QZone share onError | message = %s ,detail = %s-- ", e.b, e.c);
		}

		listener.onFail(10);
	}

	@Override
	public void onCancel() {
		ShareLog.info("-- QZone share onCancel --");
		listener.onCancel();
	}

}
