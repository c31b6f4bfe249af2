// Stand-in for the outside com.yy.androidlib library: uploads a multipart form with files on a
// worker thread; the callback gets the server's answer (the uploaded file's address) on success.
package com.yy.androidlib.util.http;

import org.apache.http.Header;

import java.io.File;
import java.util.List;

public final class HttpUploader {

    public interface UploadCallback {
        /**
         * @param fileExist true when the files were there and the server took them
         * @param ret       HTTP status, -1 without an answer
         * @param netPath   the server's answer: where the file now is
         */
        void onResult(String uploadedUrl, boolean fileExist, int ret, String netPath);
    }

    private HttpUploader() {
    }

    public static void upload(final String url, final List<HttpParam> params, final UploadCallback callback,
                              final Header... headers) {
        HttpSender.background(new Runnable() {
            @Override
            public void run() {
                for (HttpParam p : params) {
                    if (p.type == HttpParam.ParamType.File && !new File(p.value).isFile()) {
                        deliver(callback, url, false, -1, null);
                        return;
                    }
                }
                HttpSender.Response r = HttpSender.exchange(url, params, headers);
                boolean ok = r.ok() && r.body != null && r.body.trim().length() > 0;
                deliver(callback, url, ok, r.code, ok ? r.body.trim() : null);
            }
        });
    }

    private static void deliver(final UploadCallback callback, final String url, final boolean ok, final int code,
                                final String netPath) {
        HttpSender.onMain(new Runnable() {
            @Override
            public void run() {
                callback.onResult(url, ok, code, netPath);
            }
        });
    }
}
