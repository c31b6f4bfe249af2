// The SDK crash reporter: writes the crash's stack trace to crash.txt in
// the app's files directory, then hands the crash on to the handler it replaced.
package com.duowan.mobile.service;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public final class UncaughtExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;
    private final Context context;

    public UncaughtExceptionReporter(Thread.UncaughtExceptionHandler previous, Context context) {
        this.previous = previous;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.txt"), true));
            out.println("thread " + thread.getName() + " at " + System.currentTimeMillis());
            e.printStackTrace(out);
            out.close();
        } catch (Exception ignored) {
        }
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
