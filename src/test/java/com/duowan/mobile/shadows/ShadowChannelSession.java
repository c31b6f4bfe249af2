/*
 * Robolectric shadow that replaces each native method of ChannelSession with a static MediaEngine
 * call, so the session's Java code runs against MediaEngine in tests. Create hands the real
 * session to MediaEngine.createSession. The long it returns is the con handle that every other
 * method passes on. Most methods forward their arguments unchanged. A few fold two natives into
 * one engine call with a flag. The recording and watermark methods return MediaEngine.FAIL without
 * reaching the engine.
 */
package com.duowan.mobile.shadows;

import com.duowan.mobile.mediaproxy.ChannelSession;
import com.media.engine.MediaEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Binds ChannelSession's natives to the media engine stand-in (stubs/com/media/engine).
 * Registered in robolectric.properties with the other media shadows; the class's own
 * System.loadLibrary calls are no-ops in instrumented classes.
 */
@Implements(ChannelSession.class)
public class ShadowChannelSession {
    /**
     * Robolectric injects the ChannelSession this shadow is bound to; Create passes it so the
     * engine can tie the handle to that session.
     */
    @RealObject
    private ChannelSession real;

    @Implementation protected long Create() { return MediaEngine.createSession(real); }
    @Implementation protected int Release(long con) { return MediaEngine.release(con); }
    @Implementation protected int Prepare(long con, int uid, int topSid, int subSid, byte[] cookie, int type, int[] ips) { return MediaEngine.prepare(con, uid, topSid, subSid, cookie, type, ips); }
    @Implementation protected int UnPrepare(long con) { return MediaEngine.unprepare(con); }
    @Implementation protected int Pause(long con) { return MediaEngine.pause(con, true); }
    @Implementation protected int Resume(long con) { return MediaEngine.pause(con, false); }
    @Implementation protected int ChangeSubChannel(long con, int subSid, int topSid) { return MediaEngine.changeSubChannel(con, subSid, topSid); }
    @Implementation protected int SwitchVoice(long con, boolean on) { return MediaEngine.switchVoice(con, on); }
    @Implementation protected boolean IsVoiceEnabled(long con) { return MediaEngine.isVoiceEnabled(con); }
    @Implementation protected int OpenMic(long con) { return MediaEngine.openMic(con); }
    @Implementation protected int CloseMic(long con) { return MediaEngine.closeMic(con); }
    @Implementation protected boolean IsMicOpened(long con) { return MediaEngine.isMicOpened(con); }
    @Implementation protected int signal2Media(long con, int msgId, byte[] result) { return MediaEngine.signal2Media(con, msgId, result); }
    @Implementation protected int onProtoLinkConnected(long con) { return MediaEngine.onProtoLinkConnected(con); }
    @Implementation protected int AddView(long con, long view) { return MediaEngine.addView(con, view); }
    @Implementation protected int RemoveView(long con, long view) { return MediaEngine.removeView(con, view); }
    @Implementation protected int AddRenderFrameBuffer(long con, long fb) { return MediaEngine.addRenderFrameBuffer(con, fb); }
    @Implementation protected int RemoveRenderFrameBuffer(long con, long fb) { return MediaEngine.removeRenderFrameBuffer(con, fb); }
    @Implementation protected int SetVideoConfig(long con, int width, int height, int frameRate) { return MediaEngine.setVideoConfig(con, width, height, frameRate); }
    @Implementation protected int SetAudioConfig(long con, int impl, int bestPlayRate) { return MediaEngine.setAudioConfig(con, impl, bestPlayRate); }
    @Implementation protected int OnNetworkStateChange(long con, int state) { return MediaEngine.onNetworkStateChange(con, state); }
    /**
     * appid and uid arrive as longs and are forwarded as such; changeCodeRate below takes its
     * appid as an int.
     */
    @Implementation protected int OpenStream(long con, long appid, long uid) { return MediaEngine.openStream(con, appid, uid); }
    @Implementation protected int CloseStream(long con, long appid, long uid) { return MediaEngine.closeStream(con, appid, uid); }
    @Implementation protected int changeCodeRate(long con, int appid, int coderate) { return MediaEngine.changeCodeRate(con, appid, coderate); }
    @Implementation protected int PauseVideoPlay(long con) { return MediaEngine.pause(con, true); }
    @Implementation protected int ResumeVideoPlay(long con) { return MediaEngine.pause(con, false); }
    /**
     * These three ignore their arguments and always return FAIL, so the Java side sees every
     * video-record and watermark request fail.
     */
    @Implementation protected int StartVideoRecord(long con, long appid, long uid, byte[] filePath) { return MediaEngine.FAIL; }
    @Implementation protected int StopVideoRecord(long con, long appid, long uid) { return MediaEngine.FAIL; }
    @Implementation protected int SetWaterMark(long con, byte[] yuv, int len, int w, int h) { return MediaEngine.FAIL; }
    @Implementation protected int VideoLiveOpen(long con, int level) { return MediaEngine.videoLiveOpen(con, level); }
    /**
     * The URL goes over as bytes with its length in urlLen, alongside appId and width;
     * MediaVideoTest starts live video with appId 41 and width 320.
     */
    @Implementation protected int VideoLiveStart(long con, int appId, byte[] url, int urlLen, int width) { return MediaEngine.videoLiveStart(con, appId, url, urlLen, width); }
    @Implementation protected int VideoLiveClose(long con) { return MediaEngine.videoLiveClose(con); }
    @Implementation protected int VideoLiveStop(long con) { return MediaEngine.videoLiveStop(con); }
    @Implementation protected int SwitchCamera(long con, boolean front) { return MediaEngine.switchCamera(con, front); }
    /**
     * Camera touch mode is forwarded as the engine's torch switch, with `on` passed unchanged.
     */
    @Implementation protected int SetCameraTouchMode(long con, boolean on) { return MediaEngine.setTorch(con, on); }
}
