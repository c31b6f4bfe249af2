// Stand-in for the outside com.yy.download library: runs download tasks one after another on its
// own background thread.
package com.yy.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpDownloader {

    private static final HttpDownloader INSTANCE = new HttpDownloader();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpDownloader() {
    }

    public static HttpDownloader getInstance() {
        return INSTANCE;
    }

    public void download(Runnable task) {
        executor.execute(task);
    }
}
