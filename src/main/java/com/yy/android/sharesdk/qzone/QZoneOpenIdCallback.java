/*
 * Receives the openId lookup that handleAuthResult starts and reports each outcome through
 * Runnables posted on the share's handler.
 */
package com.yy.android.sharesdk.qzone;

import com.yy.android.sharesdk.log.ShareLog;

final class QZoneOpenIdCallback implements com.tencent.zone.tauth.b.c {
	final QZoneShare.AuthResultHandler resultHandler;

	QZoneOpenIdCallback(final QZoneShare.AuthResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	@Override
	public void onCancel(int action) {
		resultHandler.share.handler
				.post(new CancelRunnable(
						resultHandler.share,
						resultHandler.share.listener));

		return;
	}

	@Override
	public void onSuccess(Object obj) {
		QZoneShare share = resultHandler.share;
		// Only a com.tencent.zone.tauth.a.a_2 result is handled; any other object ends with no
		// listener callback. The openId goes into the token, and the token is saved even when it
		// is null.
		if (obj instanceof com.tencent.zone.tauth.a.a_2) {
			share.openId = ((com.tencent.zone.tauth.a.a_2) obj).a();
			ShareLog.debug(" QZone V2 openId = %s", share.openId);
			if (share.token != null) {
				share.token.setOpenId(share.openId);
			}
			share.host.saveToken(share.token);
			share.handler.post(new SuccessRunnable(share, share.listener));
		}
	}

	@Override
	public void onFail(int error, String errStr) {
		resultHandler.share.handler.post(new AuthFailRunnable(resultHandler));
		return;
	}
}
