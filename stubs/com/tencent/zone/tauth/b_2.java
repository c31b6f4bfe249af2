// Stand-in for the outside Tencent QQ SDK: open-id lookup for an access token. No server: the open
// id is derived from the token, so one token always gives the same open id.
package com.tencent.zone.tauth;

import android.text.TextUtils;

import com.tencent.zone.tauth.b.c;

public final class b_2 {
    public static void a(String accessToken, c callback) {
        if (TextUtils.isEmpty(accessToken)) {
            callback.onFail(-1, "no access token");
        } else {
            callback.onSuccess(new com.tencent.zone.tauth.a.a_2(
                    String.format("%032X", accessToken.hashCode() & 0xffffffffL)));
        }
    }
}
