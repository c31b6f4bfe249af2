// Stand-in for the outside stats SDK (com.yy.stats.core / com.yy.statistics.core, one class): keeps the
// app's identity and the time each screen was shown, in memory, and logs each page view.
package com.yy.stats.core;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class CacheManager {
    public enum ReportPolicy { REPORT_ON_FUTURE_RESUME }

    private static final CacheManager INSTANCE = new CacheManager();
    private final Map<String, Long> resumed = new HashMap<String, Long>();
    private final Map<String, Long> shownMillis = new HashMap<String, Long>();
    private String channel, version, from;
    private CurrentUidCallback uidCallback;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app, String channel, String version, String from, CurrentUidCallback uidCallback) {
        this.channel = channel;
        this.version = version;
        this.from = from;
        this.uidCallback = uidCallback;
    }

    public synchronized void reportResume(int uid, String page) {
        resumed.put(page, SystemClock.elapsedRealtime());
        Log.d("Stats", "resume " + page + " uid=" + uid + " channel=" + channel + " ver=" + version + " from=" + from);
    }

    public synchronized void reportPause(String page, ReportPolicy policy) {
        Long start = resumed.remove(page);
        if (start == null) {
            return;
        }
        Long total = shownMillis.get(page);
        long shown = (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start;
        shownMillis.put(page, shown);
        Log.d("Stats", "pause " + page + " shown=" + shown + "ms uid=" + (uidCallback == null ? 0 : uidCallback.getCurrentUid()));
    }
}
