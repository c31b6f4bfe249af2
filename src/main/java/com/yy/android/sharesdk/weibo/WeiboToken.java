/*
 * Holds a Weibo access token, its lifetime in seconds as a string, the user id and the
 * authorisation time in seconds, and converts them to and from a JSON string. Validity is
 * time-based: zipInfo writes only a valid token, and unzipInfo reports validity after loading.
 */
package com.yy.android.sharesdk.weibo;

import android.text.TextUtils;

import com.yy.android.sharesdk.callback.Token;
import com.yy.android.sharesdk.log.ShareLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class WeiboToken implements Token {
    private String token;
    private String expiresIn;
    private String uid;
    private long authTime;

    public final String getExpiresIn() {
        return this.expiresIn;
    }

    public final void setExpiresIn(final String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(final String token) {
        this.token = token;
    }

    public final void setUid(final String uid) {
        this.uid = uid;
    }

    public final void setAuthTime(final long authTime) {
        this.authTime = authTime;
    }

    @Override
    public final String zipInfo() {
        // Returns null unless all three strings are non-empty and the token is still valid;
        // authTime is written as a number.
        if ((!(this.token == null || this.expiresIn == null || this.uid == null))
                && this.isTokenValid()) {
            if (!(TextUtils.isEmpty(this.token) || TextUtils.isEmpty(this.expiresIn) || TextUtils
                    .isEmpty(this.uid))) {
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key_token", this.token);
                    jsonObject.put("key_expires_in", this.expiresIn);
                    jsonObject.put("key_uid", this.uid);
                    jsonObject.put("key_auth_time", authTime);
                    return jsonObject.toString();
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public final boolean unzipInfo(final String source) {
        // Missing keys become empty strings through optString, and a missing or non-numeric
        // key_auth_time leaves authTime unchanged. Malformed JSON leaves every field unchanged;
        // either way, the result is isTokenValid on the state that follows.
        if (TextUtils.isEmpty(source)) {
            return false;
        } else {
            try {
                final JSONObject jsonObject = new JSONObject(source);
                this.token = jsonObject.optString("key_token");
                this.expiresIn = jsonObject.optString("key_expires_in");
                this.uid = jsonObject.optString("key_uid");
                final String authTime = jsonObject.optString("key_auth_time");
                if (authTime.matches("[0-9]+")) {
                    this.authTime = Long.parseLong(authTime);
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return this.isTokenValid();
    }

    @Override
    public final boolean isTokenValid() {
        if (!(TextUtils.isEmpty(this.token) || TextUtils.isEmpty(this.expiresIn))) {
            final long nowInSec = System.currentTimeMillis() / 1000;

            long expiresInTimeInSec = 0;

            if (expiresIn.matches("[0-9]+")) {
                expiresInTimeInSec = Long.parseLong(expiresIn);
            }
            ShareLog.debug("expiresInTime = %s ,nowSec = %s,authTime = %s ",
                    expiresInTimeInSec, nowInSec, authTime);
            // The token is treated as expired 60 seconds early: with authTime 1000 and expiresIn
            // "3600", it is valid while now is below 4540 (now 4539 gives 3599 < 3600). A
            // non-numeric expiresIn counts as 0, which fails unless authTime lies more than 60
            // seconds ahead.
            return nowInSec - this.authTime + 60 < expiresInTimeInSec;
        }
        return false;
    }
}
