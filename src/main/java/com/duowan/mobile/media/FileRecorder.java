/*
 * Records audio to a file through a native recorder job, one recording at a time across all
 * instances, guarded by the static sStart and sStop flags. startRecordToFile claims sStart and
 * hands creation and start to AsyncExecutor. stopRecordToFile claims sStop, then in the background
 * stops and releases the job, writes the duration into the file header and builds a voice path
 * from the file's MD5. Start, stop and volume events are posted to the main looper, while the full
 * event from setStop goes straight to the listener. Both flags are cleared only when stop finishes
 * or start fails, so calls made in between are ignored.
 */
package com.duowan.mobile.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.duowan.mobile.media.address.AsyncExecutor;
import com.duowan.mobile.media.address.FileMd5;
import com.duowan.mobile.utils.YYSdkLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileRecorder {
    /**
     * Handler bound to the main looper, so every listener callback posted through it runs on the
     * UI thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to the native create call as the maximum duration.
     */
    private static final int MAX_DURATION = 60 * 1000;
    /**
     * Duration reported by the stop event; doStopRecord writes it into the file and compares it
     * against 1200.
     */
    private int mRecDuration = 0;
    private int mStopReason = 0;
    /**
     * Native recorder handle returned by create; 0 until doStartRecord runs, then passed to start,
     * stop and release.
     */
    private long mCtx = 0;
    private RecordListener mCb = null;
    private int mUid = 0;
    private String mFilename;

    /**
     * True from a successful start claim until stop completes or start fails; shared by all
     * instances.
     */
    private static final AtomicBoolean sStart = new AtomicBoolean();
    /**
     * True while a stop is in progress, so repeated stop calls before it finishes do nothing.
     */
    private static final AtomicBoolean sStop = new AtomicBoolean();
    public static final int RECORDER_STOPPED = 0;
    public static final int RECORDER_STARTED = 1;
    public static final int RECORDER_FULL = 2;
    public static final String VOICE_EXT = ".aud";

    public interface RecordListener {
        void onError(int errorCode);

        void onRecordEvent(int state, int uid, int nVolume, String voiceUrl);

        void onVolumeUpdate(int volume);
    }

    private native long MediaJobAudioRecorderCreate(Object objRecord,
            byte[] packedInfo, int maxDuration, int uid);

    private native int MediaJobAudioRecorderStart(long handle);

    private native int MediaJobAudioRecorderStop(long handle);

    private native int MediaJobAudioRecorderRelease(long handle);

    private native int MediaJobAudioRecorderGetRecordDuration(long handle);

    /**
     * Casts obj back to a FileRecorder, such as the instance handed to
     * MediaJobAudioRecorderCreate, and forwards the volume; type is not used.
     */
    private static void postAudioRecorderProcessEvent(Object obj, int type,
            float volume) {
        FileRecorder rec = (FileRecorder) obj;
        if (rec != null) {
            rec.updateVolume(volume);
        }
    }

    private static void postAudioRecorderStopEvent(Object obj, int errcode,
            int duration) {
        FileRecorder rec = (FileRecorder) obj;
        if (rec != null) {
            rec.setStop(errcode, duration);
        }
    }

    /**
     * Stores the stop reason and duration, then calls the listener directly with RECORDER_FULL,
     * volume -1 and an empty path, on whatever thread invoked it.
     */
    private void setStop(int errCode, int duration) {
        YYSdkLogger.debugFormat(this, "SetStop errCode %d duration %d",
                errCode, duration);
        mStopReason = errCode;
        mRecDuration = duration;
        if (mCb != null) {
            mCb.onRecordEvent(RECORDER_FULL, mUid, -1, "");
        }
    }

    /**
     * Scales the volume by 100 and truncates it, so 0.456 becomes 45, and delivers it on the main
     * thread.
     */
    private void updateVolume(float volume) {
        YYSdkLogger.debug(this, "Update volume " + volume);
        final float curVolume = volume;
        if (mCb != null) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCb.onVolumeUpdate((int) (curVolume * 100));
                }
            });
        }
    }

    public static boolean isRecordStarted() {
        return sStart.get();
    }

    public void startRecordToFile(final int uid, final String filename,
            final RecordListener listener) {
        // Only the caller that flips sStart from false to true proceeds; any start while a
        // recording is active is dropped without a callback.
        if (sStart.compareAndSet(false, true)) {
            YYSdkLogger.debug(this, "Start Record To File " + filename);
            mCb = listener;
            mUid = uid;
            mFilename = filename;
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    doStartRecord(uid, filename, listener);
                }
            });
        }

    }

    /**
     * Runs on the AsyncExecutor thread; the mFilename parameter shadows the field but carries the
     * same value, and getBytes encodes it with the platform default charset.
     */
    private void doStartRecord(final int uid, final String mFilename,
            final RecordListener listener) {
        mCtx = MediaJobAudioRecorderCreate(this, mFilename.getBytes(),
                MAX_DURATION, uid);

        int status = MediaJobAudioRecorderStart(mCtx);
        // On status -960 the handle is released and sStart cleared so a later start can be
        // attempted, and error 401 goes to the stored listener on this background thread.
        if (status == -960) {
            MediaJobAudioRecorderRelease(mCtx);
            sStart.set(false);
            mCb.onError(401);
        } else if (null != listener) {
            // Any other status is reported as started, posted to the main thread.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRecordEvent(RECORDER_STARTED, uid, -1, "");
                }
            });
        }
    }

    public void stopRecordToFile(final String path) {
        // Needs an active recording and an unclaimed stop; otherwise the call is ignored.
        if (sStart.get() && sStop.compareAndSet(false, true)) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final String voicePath = doStopRecord(path);
                    // One second pause between stopping the recorder and notifying the listener.
                    SystemClock.sleep(TimeUnit.SECONDS.toMillis(1));
                    if (mCb != null) {
                        sMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The finally block clears both flags even if the listener throws,
                                // and the throwable is swallowed so it does not escape into the
                                // main looper.
                                try {
                                    mCb.onRecordEvent(RECORDER_STOPPED, mUid,
                                            -1, voicePath);
                                } catch (Throwable e) {

                                } finally {
                                    sStart.set(false);
                                    sStop.set(false);
                                    YYSdkLogger.debug(this, "STOP RECORD "
                                            + voicePath);
                                }
                            }
                        });
                    } else {
                        // Without a listener the flags are cleared here on the background thread.
                        sStart.set(false);
                        sStop.set(false);
                    }
                }
            });
        }
    }

    /**
     * Returns the voice path, or an empty string when the duration is 1200 or less or no MD5 could
     * be computed.
     */
    private String doStopRecord(String path) {
        YYSdkLogger.debugFormat(this, "Stop Recorder To File %s", path);
        MediaJobAudioRecorderStop(mCtx);
        MediaJobAudioRecorderRelease(mCtx);

        String tmpVoiceName = mFilename;
        int duration = mRecDuration;

        if (tmpVoiceName != null) {
            File file = new File(tmpVoiceName);
            try {
                RandomAccessFile fOut = new RandomAccessFile(file, "rw");

                // Duration is stored little-endian at byte offset 16
                byte[] out = new byte[4];
                // For a duration of 1500 (0x5DC) the four bytes are DC 05 00 00.
                out[0] = (byte) (duration & 0xFF);
                out[1] = (byte) ((duration >> 8) & 0xFF);
                out[2] = (byte) ((duration >> 16) & 0xFF);
                out[3] = (byte) ((duration >> 24) & 0xFF);
                fOut.seek(0x10);
                fOut.write(out);
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only recordings longer than 1200 get a named path; the name is the file's MD5 plus
        // VOICE_EXT.
        if (mRecDuration > 1200) {
            YYSdkLogger.debugFormat(this, "current temp voice filename = %s",
                    mFilename);
            String md5 = FileMd5.md5Of(mFilename);
            if (md5 != null && md5.length() != 0) {
                String voicePath = FileRecorder.getVoicePath(path, md5
                        + FileRecorder.VOICE_EXT);
                return voicePath;
            }

        }

        return "";
    }

    /**
     * Keeps only the part of md5 after its last separator and appends it to voiceRootDir with no
     * separator added, so "dir/" and "x/ab.aud" give "dir/ab.aud"; a null md5 leaves voiceRootDir
     * with nothing appended.
     */
    public static String getVoicePath(String voiceRootDir, String md5) {
        String str = "";
        if (md5 != null) {
            int i = md5.lastIndexOf(File.separatorChar);
            if (i != -1) {
                str = md5.substring(i + 1);
            } else {
                str = md5;
            }
        }
        return voiceRootDir + str;
    }
}
