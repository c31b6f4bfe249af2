// Stand-in for the native media engine's JNI wrapper behind YYMediaService (the library itself
// cannot load here). A plain Java engine: it keeps the session, server list, recorder and video
// state the service drives and answers through the listeners set with setHandler, on the calling
// thread, as the engine's own threads would.
package com.duowan.mobile.media;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSDK {
    /** ChangeListener media states. */
    public static final int STATUS_SESSION_INACTIVE = 0;
    public static final int STATUS_SESSION_ACTIVE = 1;
    public static final int STATUS_SUBSID_CHANGED = 2;
    /** VideoStreamListener results. */
    public static final int VIDEO_STREAM_OPENED = 0;
    public static final int VIDEO_STREAM_CLOSED = 1;
    /** The engine's start result when the microphone cannot be opened. */
    public static final int ERR_MIC = -960;

    public interface PubTextListener {
        void onPubText(int channelIndex, int speakTime, int limit, int offset, int len, byte[] pubText);
    }

    public interface PlayerListener {
        void onStart(int channelIndex, int speaker);

        void onStop(int channelIndex, int speaker);
    }

    public interface ChangeListener {
        void onChange(int channelIndex, int mediaStatus, int wParam, int lParam);
    }

    public interface VideoStreamListener {
        void onVideoStreamNotify(int channelIndex, int result, long[] streamId, int streamCnt, long groupId);
    }

    public interface NotifyListener {
        void onNotify(int channelIndex, int appid, int notifyType, int wparam);
    }

    public interface VideoInfoListener {
        void onWriteProtoGetSessionVideoInfo(int channelIndex, int appid);
    }

    public interface ResultListener {
        void onResult(int channelIndex, PlaybackState state);
    }

    private final Context context;
    private String libDir;
    private boolean initialized;
    private int channelIndex;
    private PubTextListener pubTextListener;
    private PlayerListener playerListener;
    private ChangeListener changeListener;
    private VideoStreamListener videoStreamListener;
    private NotifyListener notifyListener;
    private VideoInfoListener videoInfoListener;

    private boolean created;
    private boolean active;
    private int uid;
    private int sid;
    private int subSid;
    private byte[] cookie;
    private final Map<Integer, List<IPInfo>> servers = new HashMap<Integer, List<IPInfo>>();
    private boolean textRejected;
    private boolean audioRejected;
    private boolean foreground = true;

    private boolean recorderReady;
    private boolean audioRecording;
    private boolean videoRecording;
    private boolean previewOpen;
    private int cameraId;
    private boolean torchOn;
    private boolean videoInput;
    private int videoGroupId;
    private boolean videoPaused;
    private final List<Long> videoViews = new ArrayList<Long>();
    private final List<Long> openStreams = new ArrayList<Long>();

    public MediaSDK(Context context) {
        this.context = context;
    }

    public void setMediaSDKPara(String libDir) {
        this.libDir = libDir;
    }

    public void initMediaSDK() {
        initialized = true;
    }

    public void setHandler(PubTextListener pubText, PlayerListener player, ChangeListener change,
            VideoStreamListener videoStream, NotifyListener notify, VideoInfoListener videoInfo) {
        pubTextListener = pubText;
        playerListener = player;
        changeListener = change;
        videoStreamListener = videoStream;
        notifyListener = notify;
        videoInfoListener = videoInfo;
    }

    public void setChannelIndex(int index) {
        channelIndex = index;
    }

    public int getChannelIndex() {
        return channelIndex;
    }

    // ---- session ----

    public void jobSessionCreate(int uid, int sid, int subSid, byte[] cookie) {
        this.uid = uid;
        this.sid = sid;
        this.subSid = subSid;
        this.cookie = cookie;
        created = initialized && cookie != null;
    }

    public void jobSessionSetActive(boolean active) {
        boolean now = active && created;
        if (now == this.active) {
            return;
        }
        this.active = now;
        if (changeListener != null) {
            changeListener.onChange(channelIndex, now ? STATUS_SESSION_ACTIVE : STATUS_SESSION_INACTIVE, sid, subSid);
        }
    }

    public void jobSessionRelease() {
        if (audioRecording) {
            jobSessionStopAudioRec();
        }
        jobSessionSetActive(false);
        created = false;
        servers.clear();
        openStreams.clear();
    }

    public void jobSessionSwitchSubSid(int subSid) {
        this.subSid = subSid;
        if (active && changeListener != null) {
            changeListener.onChange(channelIndex, STATUS_SUBSID_CHANGED, sid, subSid);
        }
    }

    /**
     * The first count entries of list become the server list of the group.
     */
    public void jobSessionUpdateServerAddr(int group, List<IPInfo> list, int count, int flags, int flag) {
        List<IPInfo> copy = new ArrayList<IPInfo>();
        for (int i = 0; i < count && i < list.size(); i++) {
            copy.add(list.get(i));
        }
        servers.put(group, copy);
    }

    /**
     * No measured links here: 0 ms while the session is active and the group has servers, else -1.
     */
    public int jobSessionGetAvgRtt(int appid) {
        List<IPInfo> list = servers.get(appid);
        return active && list != null && !list.isEmpty() ? 0 : -1;
    }

    public void switchBetweenForgroundBackground(boolean foreground) {
        this.foreground = foreground;
    }

    // ---- recorder and camera ----

    public void jobAvRecorderInit() {
        recorderReady = true;
    }

    /**
     * Starts the video (true) or audio (false) recorder; 0 on success, ERR_MIC when no session
     * can take the audio.
     */
    public int jobAvRecorderStart(boolean video, int quality) {
        if (!recorderReady) {
            return -1;
        }
        if (video) {
            videoRecording = true;
            return 0;
        }
        if (!active) {
            return ERR_MIC;
        }
        return 0;
    }

    public void jobAvRecorderStop(boolean video) {
        if (video) {
            videoRecording = false;
        }
    }

    public void jobAvRecorderDeinit() {
        recorderReady = false;
        videoRecording = false;
        previewOpen = false;
    }

    public void jobAvRecorderOpenPrev() {
        previewOpen = recorderReady;
    }

    public void jobAvRecorderClosePrev() {
        previewOpen = false;
    }

    public void jobAvRecorderSwitchCamera(int cameraId) {
        this.cameraId = cameraId;
    }

    public void jobAvRecorderSetTorchMode(boolean on) {
        torchOn = on;
    }

    /**
     * The own voice goes out: this user joins the channel's speakers.
     */
    public void jobSessionStartAudioRec() {
        if (!active || audioRecording) {
            return;
        }
        audioRecording = true;
        if (playerListener != null && !audioRejected) {
            playerListener.onStart(channelIndex, uid);
        }
    }

    public void jobSessionStopAudioRec() {
        if (!audioRecording) {
            return;
        }
        audioRecording = false;
        if (playerListener != null && !audioRejected) {
            playerListener.onStop(channelIndex, uid);
        }
    }

    public void jobSessionStartVideoInput(int sid, int subSid, int uid, String filePath) {
        videoInput = active;
    }

    public void jobSessionStopVideoInput(int sid, int subSid) {
        videoInput = false;
    }

    // ---- text ----

    public void jobSessionSendSessionText(byte[] text, int flags, int color) {
        deliverText(text, color);
    }

    public void jobSessionSendSessionText3(byte[] text, int flags, int color) {
        deliverText(text, color);
    }

    public void jobSessionSendSessionText2(byte[] text, byte[] nick, int flags, int color) {
        deliverText(text, color);
    }

    /**
     * The channel relays public text to every member, the sender included. The text goes out in
     * the engine's wire form, UTF-16LE without a byte-order mark.
     */
    private void deliverText(byte[] text, int color) {
        if (!active || textRejected || pubTextListener == null || text == null) {
            return;
        }
        byte[] wire = toUtf16Le(text);
        pubTextListener.onPubText(channelIndex, uid, 0, color, wire.length, wire);
    }

    private static byte[] toUtf16Le(byte[] utf16) {
        try {
            return new String(utf16, "UTF-16").getBytes("UTF-16LE");
        } catch (java.io.UnsupportedEncodingException e) {
            return utf16;
        }
    }

    public void jobSessionRejectText(boolean reject) {
        textRejected = reject;
    }

    public void jobSessionRejectAudio(boolean reject) {
        audioRejected = reject;
    }

    // ---- video ----

    public void jobSessionOpenVideoStream(long uid, long groupId) {
        if (!active) {
            return;
        }
        if (!openStreams.contains(uid)) {
            openStreams.add(uid);
        }
        if (videoStreamListener != null) {
            videoStreamListener.onVideoStreamNotify(channelIndex, VIDEO_STREAM_OPENED, new long[] { uid }, 1, groupId);
        }
    }

    public void jobSessionCloseVideoStream(long uid, long groupId) {
        if (openStreams.remove(Long.valueOf(uid)) && videoStreamListener != null) {
            videoStreamListener.onVideoStreamNotify(channelIndex, VIDEO_STREAM_CLOSED, new long[] { uid }, 1, groupId);
        }
    }

    public void jobSessionAddVideoView(long viewCtx) {
        if (!videoViews.contains(viewCtx)) {
            videoViews.add(viewCtx);
        }
    }

    public void jobSessionRemoveVideoView(long viewCtx) {
        videoViews.remove(Long.valueOf(viewCtx));
    }

    public void jobSessionPauseVideo() {
        videoPaused = true;
    }

    public void jobSessionResumeVideo() {
        videoPaused = false;
    }

    /**
     * A new video group asks the client to write its session video info for that app.
     */
    public void jobSessionUpdateVideoGroupId(int groupId) {
        videoGroupId = groupId;
        if (active && videoInfoListener != null) {
            videoInfoListener.onWriteProtoGetSessionVideoInfo(channelIndex, groupId);
        }
    }
}
