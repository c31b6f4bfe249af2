/*
 * Robolectric shadow that sends FileRecorder's native recorder calls to MediaEngine. Create passes
 * the recorder (cast from Object), the path, the maximum duration and the uid, and returns the
 * handle h. Start, Stop, Release and GetRecordDuration forward h unchanged.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.media.FileRecorder;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds FileRecorder's natives to the media engine stand-in. */
@Implements(FileRecorder.class)
public class ShadowFileRecorder {
    @Implementation protected long MediaJobAudioRecorderCreate(Object self, byte[] path, int maxDuration, int uid) { return MediaEngine.createRecorder((FileRecorder) self, path, maxDuration, uid); }
    @Implementation protected int MediaJobAudioRecorderStart(long h) { return MediaEngine.startRecorder(h); }
    @Implementation protected int MediaJobAudioRecorderStop(long h) { return MediaEngine.stopRecorder(h); }
    @Implementation protected int MediaJobAudioRecorderRelease(long h) { return MediaEngine.releaseRecorder(h); }
    @Implementation protected int MediaJobAudioRecorderGetRecordDuration(long h) { return MediaEngine.recordDuration(h); }
}
