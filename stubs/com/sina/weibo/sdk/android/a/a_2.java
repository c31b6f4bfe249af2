// Stand-in for the outside Sina Weibo SDK: the status (post) API. No network: a post with a valid
// token and a readable image is accepted and answered with the status as JSON.
package com.sina.weibo.sdk.android.a;

import com.sina.weibo.sdk.android.f;
import com.sina.weibo.sdk.android.net.c;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;

public final class a_2 {
    private final com.sina.weibo.sdk.android.a_2 token;

    public a_2(com.sina.weibo.sdk.android.a_2 token) {
        this.token = token;
    }

    /** Post with a local picture. */
    public void a(String status, String file, c listener) {
        if (!new File(file).canRead()) {
            listener.onIOException(new FileNotFoundException(file));
            return;
        }
        post(status, "pic", file, listener);
    }

    /** Post with a picture URL. */
    public void b(String status, String url, c listener) {
        post(status, "url", url, listener);
    }

    /** Text only. */
    public void a(String status, c listener) {
        post(status, null, null, listener);
    }

    private void post(String status, String picKey, String pic, c listener) {
        if (token == null || !token.a()) {
            listener.onError(new f("invalid access token"));
            return;
        }
        try {
            JSONObject json = new JSONObject().put("id", System.currentTimeMillis()).put("text", status);
            if (picKey != null) {
                json.put(picKey, pic);
            }
            listener.onComplete(json.toString());
        } catch (JSONException ex) {
            listener.onError(new f(ex.getMessage()));
        }
    }
}
