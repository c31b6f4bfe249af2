// Stand-in for the outside com.yy.androidlib library: posts a multipart form on a worker thread and
// reports the answer on the main thread.
package com.yy.androidlib.util.http;

import java.util.ArrayList;
import java.util.List;

public final class HttpUtils {

    public interface HttpCallback {
        void onResult(String url, boolean success, int status, String body);
    }

    private HttpUtils() {
    }

    public static void post(final String url, List<FormPart> parts, final HttpCallback callback) {
        final List<HttpParam> params = new ArrayList<HttpParam>();
        for (FormPart part : parts) {
            params.add(part.toParam());
        }
        HttpSender.background(new Runnable() {
            @Override
            public void run() {
                final HttpSender.Response r = HttpSender.exchange(url, params);
                if (callback != null) {
                    HttpSender.onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(url, r.ok(), r.code, r.body);
                        }
                    });
                }
            }
        });
    }
}
