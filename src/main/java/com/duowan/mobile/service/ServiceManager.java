// The SDK service manager: one background worker that runs posted SDK
// tasks in order, started once at SDK boot.
package com.duowan.mobile.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean started;

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    public static void post(Runnable task) {
        worker.execute(task);
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
