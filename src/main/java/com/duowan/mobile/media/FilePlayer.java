/*
 * Plays an audio file through a native player context. startPlayback creates the context and plays
 * it from start to end, native code reports progress and completion back through
 * postAudioPlayerEvent, and stopPlayback stops and frees the context. The status codes passed to
 * setAndSendStatus are 0 on construction, 1 on start, 3 when playback finishes and 2 on stop.
 */
package com.duowan.mobile.media;

import com.duowan.mobile.utils.YYSdkLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * It is responsible to play audio data file.
 */
public class FilePlayer extends PlayerBase {
    

    /**
     * Returns the native context that every other native call takes; the player object is passed
     * in along with the path bytes and their length.
     */
    private native long MediaJobAudioPlayerCreate(Object file, byte[] pathBytes, int pathBytesLen);

    private native int MediaJobAudioPlayerReadUserData(long playerContextPointer);

    private native int MediaJobAudioPlayerSeek(int positionInMs, long playerContextPointer);

    private native int MediaJobAudioPlayerPause(long playerContextPointer);

    private native int MediaJobAudioPlayerResume(long playerContextPointer);

    private native int MediaJobAudioPlayerStop(long playerContextPointer);

    private native int MediaJobAudioPlayerPlay(int startPositionInMs, int endPositionInMs, 
            long playerContextPointer);

    private native int MediaJobAudioPlayerRelease(long playerContextPointer);

    private native int MediaJobAudioPlayerSetAvailableFileLength(int fileLength, long playerContextPointer);
    
    private native int MediaJobAudioPlayerGetTotalDuration(long playerContextPointer);

    // called from native code
    private static void postAudioPlayerEvent(Object file_ref, int what, int arg1, int arg2, int totalDuration, 
            int arg3, int arg4, int arg5) {
        // Static so that native code can call it; the object given at creation comes back here, is
        // cast to route the event, and null is ignored.
        FilePlayer file = (FilePlayer)file_ref;
        if (file != null) {
            file.onAudioPlayerEvent(what, arg1, arg2, totalDuration, arg3, arg4, arg5);
        }
    }

    
    
    /**
     * Set by startPlayback and passed to each native call until stopPlayback releases it.
     */
    private long nativeCtxPointer;

    
    public FilePlayer(long idx) {
        YYSdkLogger.debug(this, "FilePlayer " + idx);
        this.idx = idx;
        mRunning = new AtomicBoolean(false);
        setAndSendStatus(0, -100);
    }

    private void onAudioPlayerEvent(int whatEvent, int arg1, int arg2, int totalDuration, 
            int arg3, int arg4, int arg5) {
        YYSdkLogger.debugFormat(this, "OnAudioPlayerEvent %d %d %d %d %d %d %d", whatEvent, arg1, arg2, 
                totalDuration, arg3, arg4, arg5);
        if (whatEvent == 1) {
            if (mProgressUpdateHandler != null) {
                // Progress as a percentage of the total duration; for example 1500 of 6000 gives
                // 25. With totalDuration 0 the float division gives NaN or infinity, which casts
                // to 0 or an int limit.
                int currentTimePercent = (int) ((float) arg1 / totalDuration *100);
                mProgressUpdateHandler.onProgressUpdate(idx, currentTimePercent, arg1);
            }
        } else if (whatEvent == 3) {
            YYSdkLogger.debug(this, "Status::Playback finished");
            setAndSendStatus(3, -100);
        }
    }

    /**
     * mRunning is set before the native player is created, so stopPlayback will act. The path
     * bytes use the platform default charset, and the result is always true.
     */
    public boolean startPlayback(String path) {
        mRunning.set(true);
        nativeCtxPointer = MediaJobAudioPlayerCreate(this, path.getBytes(), path.getBytes().length);
        int totalDuration = MediaJobAudioPlayerGetTotalDuration(nativeCtxPointer);
        YYSdkLogger.debugFormat(this, "Duration %d", totalDuration);
        MediaJobAudioPlayerPlay(0, totalDuration, nativeCtxPointer);
        setAndSendStatus(1, -100);
        return true;
    }

    @Override
    public void stopPlayback() {
        // Acts only while running, so a second call does nothing; the context is stopped before it
        // is released.
        if (mRunning.get()) {
            YYSdkLogger.debug(this, "StopPlayback");
            MediaJobAudioPlayerStop(nativeCtxPointer);
            MediaJobAudioPlayerRelease(nativeCtxPointer);
            mRunning.set(false);
            setAndSendStatus(2, -100);
        }
    }
}
