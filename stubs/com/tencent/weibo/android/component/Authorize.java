// Stand-in for the outside Tencent Weibo SDK: the web sign-in screen. No web page is shown: a
// well-formed app key and redirect URI are granted a token at once, handed to the sign-in listener
// passed in the intent (extra AUTH_LISTENER), and the screen closes.
package com.tencent.weibo.android.component;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.weibo.android.component.sso.b_2;

public class Authorize extends Activity {
    public static final String AUTH_LISTENER = "AUTH_LISTENER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appKey = getIntent().getStringExtra("APP_KEY");
        String redirect = getIntent().getStringExtra("REDIRECT_URI");
        b_2 listener = (b_2) getIntent().getSerializableExtra(AUTH_LISTENER);
        if (listener != null) {
            if (TextUtils.isEmpty(appKey) || !appKey.matches("[0-9]+") || TextUtils.isEmpty(redirect)) {
                listener.onAuthFail(-1, "invalid app key or redirect uri");
            } else {
                listener.onAuthPassed("weibo_" + appKey, com.tencent.weibo.android.component.sso.c.grant(appKey));
            }
        }
        finish();
    }
}
