// Stand-in for the outside update SDK (com.yy.update): asks the update server for the newest version
// (GET <server>?productId=..&version=..&uid=.. answering JSON {"version": "...", "apkUrl": "..."}), compares
// it with the app's version name, downloads the package into the cache dir with progress, and hands the
// file to the system installer. Answers arrive on the main looper.
package com.yy.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.update.listener.DownloadCallback;
import com.yy.update.listener.InstallCallback;
import com.yy.update.listener.QueryCallback;
import com.yy.update.listener.result.DownloadResult;
import com.yy.update.listener.result.InstallResult;
import com.yy.update.listener.result.QueryResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UpdateSdk {
    private static final UpdateSdk INSTANCE = new UpdateSdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private UpdateConfig config;
    private volatile QueryResult latest;
    private volatile File apkFile;

    public static UpdateSdk getInstance() {
        return INSTANCE;
    }

    public void init(UpdateConfig config) {
        this.config = config;
    }

    public void checkUpdate(final int uid, final QueryCallback callback) {
        new Thread("update-query") {
            @Override
            public void run() {
                int code;
                QueryResult result = null;
                try {
                    String version = appVersion();
                    String url = config.serverUrl + "?productId=" + URLEncoder.encode(String.valueOf(config.productId), "UTF-8")
                            + "&version=" + URLEncoder.encode(version, "UTF-8") + "&uid=" + uid;
                    JSONObject json = new JSONObject(new String(get(url), "UTF-8"));
                    result = new QueryResult(json.optString("version"), json.optString("apkUrl"));
                    code = compareVersions(result.getVersion(), version) > 0 && result.getApkUrl().length() > 0 ? 200 : 204;
                    if (code == 200) {
                        latest = result;
                    }
                } catch (Exception e) {
                    log(Log.WARN, "update query failed: %s", e);
                    code = 101;
                }
                final int resultCode = code;
                final QueryResult addition = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQueryResult(resultCode, addition);
                    }
                });
            }
        }.start();
    }

    /** Downloads the package of the last query that found a new version. */
    public void download(final DownloadCallback callback) {
        final QueryResult target = latest;
        if (target == null) {
            callback.onDownloadApkStatus(false, 404, null);
            return;
        }
        new Thread("update-download") {
            @Override
            public void run() {
                File dir = new File(config.cacheDir != null ? config.cacheDir : config.context.getCacheDir().getPath());
                File file = new File(dir, "update-" + target.getVersion() + ".apk");
                boolean ok = false;
                try {
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(target.getApkUrl()).openConnection();
                    final long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long current = done;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onDownloadApkProgress(total, current);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    apkFile = file;
                    ok = true;
                } catch (Exception e) {
                    log(Log.WARN, "update download failed: %s", e);
                }
                final boolean success = ok;
                final String path = file.getPath();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDownloadApkStatus(success, success ? 200 : 101, new DownloadResult(path));
                    }
                });
            }
        }.start();
    }

    public void install(InstallCallback callback) {
        File file = apkFile;
        if (file == null || !file.exists()) {
            callback.onInstallFailed(404, new InstallResult("no downloaded package"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            config.context.startActivity(intent);
        } catch (Exception e) {
            callback.onInstallFailed(500, new InstallResult(String.valueOf(e)));
        }
    }

    private String appVersion() throws Exception {
        return config.context.getPackageManager().getPackageInfo(config.context.getPackageName(), 0).versionName;
    }

    /** Compares dotted version names number by number ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+");
        String[] y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && x[i].length() > 0 ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].length() > 0 ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != 200) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    private void log(int level, String format, Object... args) {
        if (config != null && config.logHandler != null) {
            config.logHandler.log(level, format, args);
        }
    }
}
