// Stand-in for the outside com.yy.androidlib library: posts a multipart form over HttpURLConnection
// on the calling thread and reports status and body.
package com.yy.androidlib.util.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpSender {

    public interface Callback {
        void onResult(String url, boolean success, int code, String body);
    }

    /** Status code and body of one exchange; code -1 when no answer came. */
    static final class Response {
        int code = -1;
        String body;

        boolean ok() {
            return code >= 200 && code < 300;
        }
    }

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler mainHandler;

    private HttpSender() {
    }

    /** Posts the form and waits for the answer. */
    public static void post(String url, List<HttpParam> params, Callback callback) {
        Response r = exchange(url, params);
        if (callback != null) {
            callback.onResult(url, r.ok(), r.code, r.body);
        }
    }

    /** Runs the job on a worker thread. */
    static void background(Runnable job) {
        executor.execute(job);
    }

    /** Runs the job on the main thread. */
    static synchronized void onMain(Runnable job) {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(job);
    }

    /** GET when params is null, else a multipart/form-data POST. */
    static Response exchange(String url, List<HttpParam> params, Header... headers) {
        Response r = new Response();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (headers != null) {
                for (Header h : headers) {
                    conn.setRequestProperty(h.getName(), h.getValue());
                }
            }
            if (params != null) {
                String boundary = "----form" + System.nanoTime();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                OutputStream out = conn.getOutputStream();
                for (HttpParam p : params) {
                    StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
                    if (p.type == HttpParam.ParamType.File) {
                        File f = new File(p.value);
                        head.append("Content-Disposition: form-data; name=\"").append(p.name)
                                .append("\"; filename=\"").append(f.getName()).append("\"\r\n")
                                .append("Content-Type: application/octet-stream\r\n\r\n");
                        out.write(head.toString().getBytes("UTF-8"));
                        InputStream in = new FileInputStream(f);
                        try {
                            copy(in, out);
                        } finally {
                            in.close();
                        }
                    } else {
                        head.append("Content-Disposition: form-data; name=\"").append(p.name).append("\"\r\n\r\n")
                                .append(p.value == null ? "" : p.value);
                        out.write(head.toString().getBytes("UTF-8"));
                    }
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                out.close();
            }
            r.code = conn.getResponseCode();
            InputStream in = r.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                in.close();
                r.body = body.toString("UTF-8");
            }
        } catch (IOException e) {
            r.body = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return r;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
