// The SDK task runner: runs background tasks on a small shared pool.
package com.duowan.mobile.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskRunner {
    private static final ExecutorService pool = Executors.newFixedThreadPool(2);

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
