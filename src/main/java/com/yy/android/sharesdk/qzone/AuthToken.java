/*
 * Base QZone token. It makes a JSON round trip for the token store and uses the same expiry rule
 * as the weibo token: authTime and expiresIn in seconds with a 60-second margin.
 */
package com.yy.android.sharesdk.qzone;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.log.ShareLog;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken implements Token {

	private String accessToken;
	private long expiresIn;
	private String openId;
	private int authSource;
	private String appId;
	private long authTime;

	@Override
	public String zipInfo() {
		// All six keys are written, but org.json drops a key whose value is null, so a missing
		// access token leaves access_token out.
		JSONObject json = new JSONObject();
		String infoStr = null;
		try {
			json.put("access_token", accessToken);
			json.put("expires_in", expiresIn);
			json.put("open_id", openId);
			json.put("auth_source", authSource);
			json.put("app_id", appId);
			json.put("auth_time", authTime);
			infoStr = json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return infoStr;
	}

	@Override
	public boolean unzipInfo(String info) {
		boolean result = false;
		if (!TextUtils.isEmpty(info)) {
			try {
				JSONObject json = new JSONObject(info);
				accessToken = json.optString("access_token");
				String expiresIn_str = json.optString("expires_in");
				if (!TextUtils.isEmpty(expiresIn_str)
						&& expiresIn_str.matches("[0-9]+")) {
					expiresIn = Long.parseLong(expiresIn_str);
				}
				openId = json.optString("open_id");
				// A missing auth_source or auth_time reads as 0 through optInt and optLong, and a
				// non-digit expires_in keeps the previous value. Only empty input or malformed
				// JSON returns false.
				authSource = json.optInt("auth_source");
				appId = json.optString("app_id");
				authTime = json.optLong("auth_time");

				result = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public boolean isTokenValid() {
		boolean isValid = false;

		// An empty access token is invalid. With authTime 0 the token counts as valid only while
		// nowSec + 60 < expiresIn.
		if (!TextUtils.isEmpty(accessToken)) {
			long nowSec = (long) (System.currentTimeMillis() / 1000);
			ShareLog.debug("Qweibo expiresInTime = %s ,nowSec = %s,authTime = %s ",
					expiresIn, nowSec, authTime);
			if (nowSec - authTime + 60 < expiresIn) { // expires 提前1分钟
				isValid = true;
			}
		}
		return isValid;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAuthTime(long authTime) {
		this.authTime = authTime;
	}
}
