/*
 * Holds a weibo OAuth token, converts it to and from JSON for the token store, and judges expiry
 * from authTime and expiresIn, both in seconds. zipInfo and unzipInfo use the same seven keys, so
 * a zipped token restores through unzipInfo.
 */
package com.yy.android.sharesdk.qweibo;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.log.ShareLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class QWeiboToken implements Token {

    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private long authTime;
    private String openId;
    private String omasKey;

    private String omasToken;

    @Override
    public String zipInfo() {
        String info = null;

        // Returns null unless access token, refresh token and open id are all non-empty. Empty
        // omas fields are first set to an empty string on this object itself.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) &&
                !TextUtils.isEmpty(openId)) {

            if (TextUtils.isEmpty(omasToken)) {
                omasToken = "";
            }
            if (TextUtils.isEmpty(omasKey)) {
                omasKey = "";
            }

            JSONObject json = new JSONObject();
            try {
                json.put("access_token", accessToken);
                json.put("expires_in", expiresIn);
                json.put("refresh_token", refreshToken);
                json.put("open_id", openId);
                json.put("omas_key", omasKey);
                json.put("omas_token", omasToken);
                json.put("auth_time", authTime);
                info = json.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return info;
    }

    @Override
    public boolean unzipInfo(String info) {
        boolean result = false;
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject json = new JSONObject(info);
                accessToken = json.optString("access_token");
                String expiresIn_str = json.optString("expires_in");
                // expires_in is parsed only when it is all digits; otherwise the previous value
                // stays.
                if (!TextUtils.isEmpty(expiresIn_str) && expiresIn_str.matches("[0-9]+")) {
                    expiresIn = Long.parseLong(expiresIn_str);
                }
                refreshToken = json.optString("refresh_token");
                omasKey = json.optString("omas_key");
                omasToken = json.optString("omas_token");
                openId = json.optString("open_id");
                // getString throws JSONException when auth_time is missing, so the method returns
                // false, but the fields read above have already been overwritten.
                String stime = json.getString("auth_time");
                if (stime != null && !"".equals(stime) && stime.matches("[0-9]+")) {
                    authTime = Long.parseLong(stime);
                }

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

        if (!TextUtils.isEmpty(accessToken)) {
            long nowSec = (long) (System.currentTimeMillis() / 1000);
            ShareLog.info("Qweibo expiresInTime = %s ,nowSec = %s,authTime = %s ",
                    expiresIn, nowSec, authTime);
            if (nowSec - authTime + 60 < expiresIn) { // expires 提前1分钟
                isValid = true;
            }
        }
        return isValid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setOmasKey(String omasKey) {
        this.omasKey = omasKey;
    }

    public void setOmasToken(String omasToken) {
        this.omasToken = omasToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

}
