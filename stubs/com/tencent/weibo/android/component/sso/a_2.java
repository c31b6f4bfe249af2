// Stand-in for the outside Tencent Weibo SDK: single sign-on through the Tencent Weibo app. The
// app is looked for by its sign-in intent; none is installed here, so the listener hears
// onWeiBoNotInstalled and the caller falls back to the web sign-in (component.Authorize).
package com.tencent.weibo.android.component.sso;

import android.content.Context;
import android.content.Intent;

public final class a_2 {
    public static final String ACTION_SSO = "com.tencent.weibo.android.sso.AUTHORIZE";

    private static b_2 listener;
    private static long appKey;
    private static String appSecret;

    /** Registers the listener of the next sign-in. */
    public static void a(Context context, long key, String secret, b_2 l) {
        listener = l;
        appKey = key;
        appSecret = secret;
    }

    /** Starts the sign-in. */
    public static void a(Context context, String account) {
        b_2 l = listener;
        if (l == null) {
            return;
        }
        if (appKey == 0 || appSecret == null || appSecret.length() == 0) {
            l.onAuthFail(-1, "invalid app key");
        } else if (context.getPackageManager().queryIntentActivities(new Intent(ACTION_SSO), 0).isEmpty()) {
            l.onWeiBoNotInstalled();
        } else {
            l.onAuthPassed(account, c.grant(String.valueOf(appKey)));
        }
    }

    /** Drops the registered listener. */
    public static void a(Context context) {
        listener = null;
    }
}
