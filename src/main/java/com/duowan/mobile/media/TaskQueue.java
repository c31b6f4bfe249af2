/*
 * Runs numbered tasks in native code through RunTask, either after a delay on one handler thread
 * or right away on a fixed pool of ten threads. start must be called before any post or cancel,
 * since the thread, handler, executor and cancel list are all null until then. Cancellation is
 * checked when a task comes to run, not when it is posted.
 */
package com.duowan.mobile.media;

import android.os.Handler;
import android.os.HandlerThread;

import com.duowan.mobile.utils.YYSdkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueue {
    private HandlerThread thread = null;
    private Handler handler = null;
    private ExecutorService executor = null;
    private List<Long> canceledTaskIds = null;

    public TaskQueue() {
        YYSdkLogger.debug(this, "TaskQueue Inited");
    }

    public final void start() {
        thread = new HandlerThread("TaskQueue working thread");
        thread.start();
        handler = new Handler(thread.getLooper());
        // Ten worker threads, so tasks from postTask may run concurrently and out of order, unlike
        // delayed tasks, which share one thread.
        executor = Executors.newFixedThreadPool(10);
        canceledTaskIds = Collections.synchronizedList(new ArrayList<Long>());
        YYSdkLogger.info(this, "TaskQueue started");
    }

    public final void postDelayedTask(long taskId, int arg1, int arg2, int arg3,
            int delayMs) {
        handler.postDelayed(new Task(taskId, arg1, arg2, arg3), delayMs);
    }

    public final void postTask(long taskId, int arg1, int arg2, int arg3) {
        executor.execute(new Task(taskId, arg1, arg2, arg3));
    }

    /**
     * An ID stays listed until a task with that ID reaches run, so it also skips a later task
     * posted with the same ID; adding it twice skips two runs.
     */
    public final void cancelTask(long taskId) {
        YYSdkLogger.debugFormat(this, "Cancel task %d", taskId);
        // Canceled IDs are skipped and removed when the task comes to run
        canceledTaskIds.add(taskId);
    }

    private native void RunTask(long taskId, int arg1, int arg2, int arg3);

    private final class Task implements Runnable {

        private long mTaskId;
        private int mArg1;
        private int mArg2;
        private int mArg3;

        public Task(long taskId, int arg1, int arg2, int arg3) {
            mTaskId = taskId;
            mArg1 = arg1;
            mArg2 = arg2;
            mArg3 = arg3;
        }

        @Override
        public final void run() {
            // mTaskId is autoboxed, so contains and remove compare by value, and remove takes the
            // Object overload, dropping one entry rather than treating the ID as an index.
            if (!canceledTaskIds.contains(mTaskId)) {
                RunTask(mTaskId, mArg1, mArg2, mArg3);
            } else {
                YYSdkLogger.debugFormat(this,
                        "--->>>TaskQueue: Task %d has been canceled", mTaskId);
                // Removed a canceled task ID
                canceledTaskIds.remove(mTaskId);
            }
        }

    }
}
