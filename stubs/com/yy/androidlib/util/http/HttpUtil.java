// Stand-in for the outside com.yy.androidlib library: GETs a URL on a worker thread and reports the
// answer on the main thread.
package com.yy.androidlib.util.http;

public final class HttpUtil {

    public interface ResultCallback {
        void onResult(String url, boolean success, int code, String body);
    }

    private HttpUtil() {
    }

    public static void request(final String url, final ResultCallback callback) {
        HttpSender.background(new Runnable() {
            @Override
            public void run() {
                final HttpSender.Response r = HttpSender.exchange(url, null);
                HttpSender.onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(url, r.ok(), r.code, r.body);
                    }
                });
            }
        });
    }
}
