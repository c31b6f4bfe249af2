// Stand-in for the outside Sina Weibo SDK (com.sina.weibo.sdk.android): the authorisation entry.
// No Weibo server is here: a well-formed app key and redirect URL are granted a fresh token at once.
package com.sina.weibo.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.UUID;

public final class b_2 {
    private final String appKey;
    private final String redirectUrl;

    private b_2(String appKey, String redirectUrl) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
    }

    public static b_2 a(String appKey, String redirectUrl) {
        return new b_2(appKey, redirectUrl);
    }

    public void a(Activity activity, c listener) {
        if (TextUtils.isEmpty(appKey) || redirectUrl == null || !redirectUrl.contains("://")) {
            listener.onWeiboException(new f("invalid app key or redirect url"));
            return;
        }
        Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "86400");
        values.putString("uid", String.valueOf(Math.abs(appKey.hashCode())));
        listener.onComplete(values);
    }
}
