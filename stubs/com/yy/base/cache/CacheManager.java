// Stand-in for the outside com.yy.base stats library: counts recorded events per user and key
// (the counts stay on the device; there is no stats server here).
package com.yy.base.cache;

import com.yy.androidlib.util.log.Logger;

import java.util.HashMap;
import java.util.Map;

public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(int uid, String key) {
        String k = key + uid;
        Integer n = counts.get(k);
        counts.put(k, n == null ? 1 : n + 1);
        Logger.verbose(this, "record %s = %d", k, counts.get(k));
    }
}
