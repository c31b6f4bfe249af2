/*
 * Shares to QZone through the com.tencent.tauth client. setData creates the client from the app id
 * in title and restores the saved token. share() checks the config and the SDK activities, builds
 * a request Bundle and hands it to the client with a ShareUiListener. handleAuthResult saves a new
 * QZoneToken and asks for the openId, and helper Runnables read the package-private fields.
 */
package com.yy.android.sharesdk.qzone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.yy.android.sharesdk.ShareAction;
import com.yy.android.sharesdk.callback.ShareListener;
import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.callback.TokenStore;
import com.yy.android.sharesdk.log.ShareLog;
import com.yy.android.sharesdk.request.ShareParams;

import java.util.ArrayList;

public final class QZoneShare extends ShareAction {

	private com.tencent.tauth.c tencentClient;
	private String scope = "get_user_info,"
			+ "get_user_profile,add_share,add_topic,"
			+ "list_album,upload_pic,add_album";
	private String redirectUrl = "auth://tauth.qq.com/";

	QZoneToken token;
	QZoneUser user;
	ShareListener listener;
	String openId;

	private AuthResultHandler authCallback;

	public QZoneShare(TokenStore tokenInfo) {
		super(tokenInfo, 6);
		authCallback = new AuthResultHandler();
	}

	@Override
	public void setData(String title, String content, String imagepath) {
		super.setData(title, content, imagepath);

		// The client is created only when title is non-empty and the SDK classes load. title
		// serves as the app id for the client and later for the token.
		if (checkConfig(null)) {
			ShareLog.info("class exist ,  tencnet , appKey = %s, onRecordListener.getContext() = %s ",
					title, host.getContext() == null);
			tencentClient = com.tencent.tauth.c.a(title, host.getContext());

			if (checkConfig(null)) {
				QZoneToken oldtoken = token;

				// The cast requires the store to return a QZoneToken.
				Token info = host.obtainToken(getShareType());
				if (info != null) {
					this.token = (QZoneToken) info;
				}
			}
		}

	}

	@Override
	public void share(Activity activity, ShareParams sharePara,
			ShareListener listener) {

		if (!checkConfig(listener)) {
			return;
		}

		boolean isInstall = isAppInstalled();
		if (!isInstall) {
			// listener is called here without a null check, so it must be non-null once the config
			// check has passed.
			listener.onFail(29);
			return;
		}

		String title = sharePara.title;
		String url = sharePara.getUrl();

		if (title == null) {
			title = "";
		}
		String imgPath = sharePara.text;
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		// url goes out as the summary and getImagePath() as targetUrl. Only an http URL in
		// sharePara.text is added as an image, so a local path leaves the list empty.
		params.putString("summary", url);
		params.putString("targetUrl", getImagePath());
		ArrayList<String> imageUrls = new ArrayList<String>();
		if (isHttpUrl(imgPath)) {
			imageUrls.add(imgPath);
		}
		params.putStringArrayList("imageUrl", imageUrls);

		// When setData made no client, the share stops here with no listener callback.
		if (tencentClient == null) {
			ShareLog.error(" tencent == null ");
			return;
		}
		tencentClient.a(activity, params, new ShareUiListener(this, listener));

	}

	/**
	 * Title is checked before the SDK, so an empty title with a missing SDK reports 28, not 26.
	 */
	private boolean checkConfig(ShareListener listener) {

		if (TextUtils.isEmpty(title)) {
			if (null != listener) {
				listener.onFail(28);
			}
			return false;
		}

		if (!checkSdkExist()) {
			if (null != listener) {
				listener.onFail(26);
			}
			return false;
		}

		return true;
	}

	public AuthResultHandler getAuthCallback() {
		return authCallback;
	}

	public final class AuthResultHandler {

		QZoneShare share = QZoneShare.this;

		/**
		 * data and its extras must be non-null. A token is built and saved even when the result
		 * carries an error. An expires_in of "7776000" becomes 7776000, while null or non-digit
		 * text leaves 0, so isTokenValid returns false. The openId request needs a non-empty qqNum
		 * and a non-null access token; otherwise code 23 is posted.
		 */
		public void handleAuthResult(Intent data) {
			Bundle values = data.getExtras();
			String raw = values.getString("raw");
			String accessToken = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			String result = values.getString("error");
			String errDesc = values.getString("error_description");
			String qqNum = values.getString("qq_num");

			ShareLog.debug(String.format(
					"raw: %s, access_token:%s, expires_in:%s,qqNum:%s", raw,
					accessToken == null ? null : "***", expires_in, qqNum));
			share.token = new QZoneToken();
			share.token.setAppId(share.getTitle());
			share.token.setAccessToken(accessToken);
			if (expires_in != null && expires_in.matches("[0-9]+")) {
				share.token.setExpiresIn(Long.parseLong(expires_in));
			}
			share.token.setQqNum(qqNum);

			share.token.setAuthTime((long) System.currentTimeMillis() / 1000);
			share.host.saveToken(share.token);

			// request the openId for the new access token
			if (!TextUtils.isEmpty(qqNum) && accessToken != null) {
				com.tencent.zone.tauth.b_2
						.a(accessToken, new QZoneOpenIdCallback(this));
			} else {
				share.handler.post(new AuthFailRunnable(this));
			}

		}

	}

	/**
	 * True when both classes load; a ClassNotFoundException is caught and yields false.
	 */
	private static boolean checkSdkExist() {
		boolean exist = false;
		try {
			Class<?> cclass = Class.forName("com.tencent.tauth.c");
			Class<?> listenerClss = Class.forName("com.tencent.tauth.b_2");
			if (cclass != null && listenerClss != null) {
				exist = true;
			}

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return exist;
	}

	/**
	 * Looks the two activities up in this app's own package, so it tests that they are declared in
	 * the manifest. A null context or a NameNotFoundException yields false.
	 */
	private boolean isAppInstalled() {
		boolean installed = false;
		try {
			Context ctx = host.getContext();
			if (ctx != null) {
				PackageManager pm = ctx.getPackageManager();
				ActivityInfo ai = pm.getActivityInfo(new ComponentName(ctx
						.getPackageName(), "com.tencent.tauth.AuthActivity"), 0);

				ActivityInfo ai2 = pm.getActivityInfo(new ComponentName(ctx
						.getPackageName(),
						"com.tencent.connect.common.AssistActivity"), 0);
				if (ai != null && ai2 != null) {
					installed = true;
				}
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			ShareLog.debug(" createInstance() error --end ,"
					+ "localNameNotFoundException ");
		}

		return installed;
	}
}
