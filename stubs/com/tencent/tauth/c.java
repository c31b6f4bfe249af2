// Stand-in for the outside Tencent QQ SDK: the client for an app id. No QQ app or server is here:
// a share to QZone with a title, a summary and an http(s) target URL is accepted and answered with
// the share as JSON; anything else is answered with an error, as the server would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class c {
    private final String appId;

    private c(String appId) {
        this.appId = appId;
    }

    public static c a(String appId, Context context) {
        return new c(appId);
    }

    /** Shares to QZone. */
    public void a(Activity activity, Bundle params, b_2 listener) {
        String title = params.getString("title");
        String summary = params.getString("summary");
        String targetUrl = params.getString("targetUrl");
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (TextUtils.isEmpty(appId) || params.getInt("req_type") != 1) {
            listener.onError(new d(-5, "invalid request", "app id " + appId));
        } else if (TextUtils.isEmpty(title) || TextUtils.isEmpty(summary)
                || targetUrl == null || !targetUrl.startsWith("http")) {
            listener.onError(new d(-6, "invalid share", "title, summary and an http targetUrl are required"));
        } else {
            try {
                listener.onComplete(new JSONObject().put("ret", 0).put("title", title).put("summary", summary)
                        .put("targetUrl", targetUrl).put("imageUrl", new JSONArray(images)));
            } catch (JSONException ex) {
                listener.onError(new d(-4, ex.getMessage(), null));
            }
        }
    }
}
