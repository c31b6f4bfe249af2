/*
 * Shows an ongoing, non-auto-cancelling notification and throttles progress redraws through a
 * private HandlerThread. setProgress records the latest value and posts updateTask with a 300 ms
 * delay, but only when the readyToUpdate flag shows nothing is pending. The task then clears the
 * flag and notifies with whatever progress holds by then. cancel removes any pending task, quits
 * the thread, removes the notification and leaves the handler null, so restart must run before
 * setProgress is used again.
 */
package com.yy.yychat.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.NotificationCompat;

import com.yy.yychat.R;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ProgressNotification {
    /**
     * Always set to NOTIFICATION_ID, so every instance posts to and cancels the same notification
     * slot.
     */
    private int notificationId = 0;
    private Context context = null;
    private int progress = 0;
    private NotificationCompat.Builder builder = null;
    private NotificationManager notificationManager = null;
    private HandlerThread progressThread = null;
    private Handler progressHandler = null;
    private Runnable updateTask = null;
    /**
     * True while no update is queued; setProgress flips it to false when it posts, and updateTask
     * or cancel flips it back.
     */
    private AtomicBoolean readyToUpdate = new AtomicBoolean(true);


    public ProgressNotification(Context context){
        this.notificationId = NOTIFICATION_ID;
        this.context = context;
        this.notificationManager = (NotificationManager) this.context. getSystemService(Context.NOTIFICATION_SERVICE);
        this.builder = new NotificationCompat.Builder(this.context);
        this.builder.setAutoCancel(false);
        this.builder.setOngoing(true);

        progressThread = new HandlerThread("ProgressThread");
        progressThread.start();
        progressHandler = new Handler(progressThread.getLooper());
        updateTask = new Runnable() {
            @Override
            public final void run() {
                // Reopening the flag before reading progress means a value set while this notify
                // runs schedules another post instead of being dropped.
                readyToUpdate.set(true);
                builder.setProgress(100, progress, false);
                notificationManager.notify(notificationId, builder.build());
            }
        };
    }

    public final void showDownloadingNotification(){
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle( context.getResources().getText(R.string.app_name));
        builder.setContentText( context.getResources().getText(R.string.file_downloading));
        this.notificationManager.notify( notificationId, builder.build());
    }

    public final void setProgress(int p) {
        progress = p;
        // Example: calls with 10, 20 and 30 within 300 ms post the task once, and it shows 30.
        if (readyToUpdate.compareAndSet(true, false)) {
            progressHandler.postDelayed(updateTask, UPDATE_FEQ_MS);
        }
    }

    public final void cancel(){
        if (updateTask != null && progressHandler != null) {
            progressHandler.removeCallbacks(updateTask);
        }
        
        if (progressThread != null) {
            progressThread.quit();
            progressThread = null;
            progressHandler = null;
        }
        
        notificationManager.cancel(notificationId);
        readyToUpdate.set(true);
        progress = 0;
    }
    
    public final void restart() {
        cancel();
        progressThread = new HandlerThread("ProgressThread");
        progressThread.start();
        progressHandler = new Handler(progressThread.getLooper());
        readyToUpdate.set(true);
    }

    private static final int NOTIFICATION_ID = 500;
    private static final int UPDATE_FEQ_MS = 300;
}
