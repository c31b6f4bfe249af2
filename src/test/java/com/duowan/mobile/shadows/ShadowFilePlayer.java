/*
 * Robolectric shadow that sends FilePlayer's native audio-player methods to MediaEngine. Create
 * casts `self` to FilePlayer and returns the handle h that every other method takes. The natives
 * take h last, while the engine methods take it first, so each call reorders its arguments.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.media.FilePlayer;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Binds FilePlayer's natives to the media engine stand-in. */
@Implements(FilePlayer.class)
public class ShadowFilePlayer {
    /**
     * The cast throws ClassCastException if self is not a FilePlayer.
     */
    @Implementation protected long MediaJobAudioPlayerCreate(Object self, byte[] path, int len) { return MediaEngine.createPlayer((FilePlayer) self, path, len); }
    /**
     * ReadUserData has no engine method of its own. It returns 0 when totalDuration(h) is positive
     * and -1 otherwise; a duration of 0, for example, gives -1.
     */
    @Implementation protected int MediaJobAudioPlayerReadUserData(long h) { return MediaEngine.totalDuration(h) > 0 ? 0 : -1; }
    @Implementation protected int MediaJobAudioPlayerSeek(int ms, long h) { return MediaEngine.seekPlayer(h, ms); }
    @Implementation protected int MediaJobAudioPlayerPause(long h) { return MediaEngine.pausePlayer(h, true); }
    @Implementation protected int MediaJobAudioPlayerResume(long h) { return MediaEngine.pausePlayer(h, false); }
    @Implementation protected int MediaJobAudioPlayerStop(long h) { return MediaEngine.stopPlayer(h); }
    @Implementation protected int MediaJobAudioPlayerPlay(int from, int to, long h) { return MediaEngine.play(h, from, to); }
    @Implementation protected int MediaJobAudioPlayerRelease(long h) { return MediaEngine.releasePlayer(h); }
    @Implementation protected int MediaJobAudioPlayerSetAvailableFileLength(int len, long h) { return MediaEngine.setAvailableLength(h, len); }
    @Implementation protected int MediaJobAudioPlayerGetTotalDuration(long h) { return MediaEngine.totalDuration(h); }
}
