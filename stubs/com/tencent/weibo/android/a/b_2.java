// Stand-in for the outside Tencent Weibo SDK: the post API client. No network: a post is accepted when
// the account has a token, the text is not empty and a local picture can be read.
package com.tencent.weibo.android.a;

import android.app.Activity;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public final class b_2 {
    private final com.tencent.weibo.android.b.a_2 account;

    public b_2(com.tencent.weibo.android.b.a_2 account) {
        this.account = account;
    }

    /** Post with a picture URL. */
    public void b(Activity activity, String content, String format, String picUrl, com.tencent.weibo.android.c.a_2 callback) {
        post(content, format, picUrl, true, callback);
    }

    /** Post with a local picture. */
    public void a(Activity activity, String content, String format, String picPath, com.tencent.weibo.android.c.a_2 callback) {
        post(content, format, picPath, new File(picPath).canRead(), callback);
    }

    /** Text only. */
    public void a(Activity activity, String content, String format, com.tencent.weibo.android.c.a_2 callback) {
        post(content, format, null, true, callback);
    }

    private void post(String content, String format, String pic, boolean picOk, com.tencent.weibo.android.c.a_2 callback) {
        boolean expired = TextUtils.isEmpty(account.accessToken);
        boolean ok = !expired && picOk && !TextUtils.isEmpty(content) && "json".equals(format);
        String body;
        try {
            body = new JSONObject().put("ret", ok ? 0 : expired ? 3 : 1)
                    .put("data", new JSONObject().put("id", System.currentTimeMillis()).put("text", content)
                            .put("pic", pic)).toString();
        } catch (JSONException ex) {
            body = "{}";
        }
        callback.onResult(new com.tencent.weibo.android.b.c(expired, ok, body));
    }
}
