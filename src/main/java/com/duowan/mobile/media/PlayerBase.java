/*
 * Base for players: it holds an index, a running flag and three listener slots, and broadcasts
 * status changes to two of them. The playback controls are empty, for subclasses to override.
 */
package com.duowan.mobile.media;

import com.duowan.mobile.utils.YYSdkLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlayerBase {

    /**
     * Status codes run idle 0, start 1, stop 2, finished 3. Release-me and error, 100 and 101,
     * stand apart from that sequence.
     */
    public final static int STATUS_IDLE = 0;
    public final static int STATUS_START = STATUS_IDLE + 1;
    public final static int STATUS_STOP = STATUS_START + 1;
    public final static int STATUS_PLAYBACK_FINISHED = STATUS_STOP + 1;
    public final static int STATUS_ERROR = 101;
    public final static int STATUS_RELEASE_ME = 100;

    /**
     * Error codes are negative, with no-error at -100 so it cannot clash with -1 to -4.
     */
    public final static int ERROR_NO_ERROR = -100;
    public final static int ERROR_AUDIOENGINE_ERROR = -2;
    public final static int ERROR_OPEN_FILE_FAIL = -1;
    public final static int ERROR_STUDIO_REPLAY_PREPARE_ERROR = -3;
    public final static int ERROR_STUDIO_PLAYBACK_ERROR = -4;

    public long idx = 0;
    /**
     * Starts null, so it must be assigned before isRunning is called, or get() throws
     * NullPointerException.
     */
    public AtomicBoolean mRunning = null;
    public StatusUpdateListener mPlayerStatusUpdateHandler = null;
    public ProgressUpdateListener mProgressUpdateHandler = null;
    public ManagerUpdateListener mPlayerManagerUpdateHandler = null;

    public int mPlaybackStatus;

    public interface StatusUpdateListener {
        public void onStatusUpdate(long index, int playbackState, int additionalParam);
    }

    public interface ProgressUpdateListener {
        public void onProgressUpdate(long index, int progress, int total);
    }

    public interface ManagerUpdateListener {
        public void onUpdate(long index, int playbackState, int additionalParam);
    }

    public void setStatusUpdateHandler(StatusUpdateListener statusUpdateHandler) {
        mPlayerStatusUpdateHandler = statusUpdateHandler;
    }

    public void setProgressUpdateHandler(ProgressUpdateListener progressUpdateHandler) {
        mProgressUpdateHandler = progressUpdateHandler;
    }

    public void setPlayerManagerUpdateHandler(ManagerUpdateListener handler) {
        mPlayerManagerUpdateHandler = handler;
    }

    public void stopPlayback() {}

    public void pause() {}

    public void resume() {}

    public long getIndex() {
        return idx;
    }

    public boolean isRunning() {
        return mRunning.get();
    }

    /**
     * Stores the status first, then calls the status listener and then the manager listener, both
     * with idx and val, on the caller's thread. A null listener is skipped.
     */
    public void setAndSendStatus(int status, int val) {
        YYSdkLogger.debug(this, "status change " + status);
        mPlaybackStatus = status;
        if (mPlayerStatusUpdateHandler != null) {
            mPlayerStatusUpdateHandler.onStatusUpdate(idx, status, val);
        }
        if (mPlayerManagerUpdateHandler != null) {
            mPlayerManagerUpdateHandler.onUpdate(idx, status, val);
        }
    }

    /**
     * Only logs; this class releases nothing.
     */
    public void releasePlayer() {
        YYSdkLogger.debug(this, "Relase Handler and HandlerThread thread");
    }

}
