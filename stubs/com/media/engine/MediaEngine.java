// Stand-in for the native media engine (libyycommonlib + libmedialibrary), which cannot load
// here. Plain Java: the natives of ChannelSession, MediaInterface, TaskQueue, YVideoView,
// RenderFrameBuffer, CameraClient, FileRecorder and FilePlayer are bound to the static methods
// below (by Robolectric shadows registered in the test configuration), and the engine calls back
// into those classes as the library does, private callbacks included. Timed events go through
// MediaInterface's task queue (putToQueue -> TaskQueue.RunTask), as the library schedules them.
// There are no remote peers: a channel's audio link connects once the login link is up and the
// session is prepared; the own voice "speaks" while the mic is open; a video stream shows the
// frames the camera pushes for it, or a flat frame coloured by its id; voice notes are files
// with the voice header the app reads (20 bytes, little-endian: magic 0xAAAA, codec, channels,
// sample rate at 8, frame ms at 12, duration ms at 16) + one byte per 20 ms frame.
package com.media.engine;

import com.duowan.mobile.media.FilePlayer;
import com.duowan.mobile.media.FileRecorder;
import com.duowan.mobile.mediaproxy.CameraClient;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.MediaInterface;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YVideoView;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class MediaEngine {
    public static final int OK = 0;
    public static final int FAIL = -1;
    /** Recorder start result when the microphone is held by another recording. */
    public static final int ERR_MIC_BUSY = -960;
    /** Voice note file layout. */
    public static final int AUDIO_MAGIC = 0xAAAA;
    public static final int AUDIO_CODEC = 1;
    public static final int AUDIO_HEADER = 20;
    public static final int AUDIO_DURATION_OFFSET = 16;
    public static final int FRAME_MS = 20;
    static final int PROGRESS_MS = 100;
    static final int FRAME_W = 320;
    static final int FRAME_H = 240;

    private static final Object lock = new Object();
    private static long nextHandle = 1;
    private static final Map<Long, Object> handles = new HashMap<Long, Object>();
    private static final Map<Long, Runnable> jobs = new HashMap<Long, Runnable>();
    private static MediaInterface mediaInterface;
    private static ScheduledExecutorService timer;
    private static boolean foreground = true;
    /** Latest frame of each stream, keyed by stream key. */
    private static final Map<String, Frame> frames = new HashMap<String, Frame>();
    private static Camera liveCamera;
    private static Recorder activeRecorder;
    private static Player lastPlayer;

    private MediaEngine() {
    }

    // ------------------------------------------------------------------ plumbing

    private static long register(Object o) {
        synchronized (lock) {
            long h = nextHandle++;
            handles.put(h, o);
            return h;
        }
    }

    private static <T> T get(long h, Class<T> type) {
        synchronized (lock) {
            Object o = handles.get(h);
            return type.isInstance(o) ? type.cast(o) : null;
        }
    }

    private static void unregister(long h) {
        synchronized (lock) {
            handles.remove(h);
        }
    }

    /**
     * Runs job after delayMs on the media library's task queue (group 1, no queue delay: the wait
     * itself is kept on this engine's timer, in real time), or on the timer thread alone while
     * the library is not initialised.
     */
    static void schedule(final Runnable job, int delayMs) {
        final long id;
        synchronized (lock) {
            id = nextHandle++;
            jobs.put(id, job);
            if (timer == null) {
                timer = Executors.newSingleThreadScheduledExecutor();
            }
        }
        Runnable enqueue = new Runnable() {
            public void run() {
                MediaInterface mi;
                synchronized (lock) {
                    mi = mediaInterface;
                }
                if (mi == null || !callPrivate(mi, "putToQueue",
                        new Class<?>[] { long.class, int.class, int.class, int.class, int.class }, id, 0, 0, 1, 0)) {
                    runTask(id);
                }
            }
        };
        if (delayMs <= 0) {
            enqueue.run();
        } else {
            timer.schedule(enqueue, delayMs, TimeUnit.MILLISECONDS);
        }
    }

    /** TaskQueue.RunTask: runs a job this engine queued. */
    public static void runTask(long taskId) {
        Runnable job;
        synchronized (lock) {
            job = jobs.remove(taskId);
        }
        if (job != null) {
            job.run();
        }
    }

    /** Calls a (possibly private) method of the Java side, as native code does. */
    static boolean callPrivate(Object target, String name, Class<?>[] types, Object... args) {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            Method m = c.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(target instanceof Class ? null : target, args);
            return true;
        } catch (java.lang.reflect.InvocationTargetException e) {
            System.err.println("media engine: callback " + name + " threw " + e.getCause());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ MediaInterface

    public static long initMediaLibrary(MediaInterface owner, int platformVersion, byte[] libPath, byte[] logPath) {
        if (logPath != null) {
            new File(new String(logPath)).mkdirs();
        }
        synchronized (lock) {
            mediaInterface = owner;
        }
        return register(owner);
    }

    public static int deinitMediaLibrary() {
        synchronized (lock) {
            mediaInterface = null;
        }
        return OK;
    }

    public static int setForeground(boolean fg) {
        foreground = fg;
        return OK;
    }

    public static boolean isForeground() {
        return foreground;
    }

    // ------------------------------------------------------------------ channel session

    static final class Session {
        final ChannelSession owner;
        boolean prepared, protoLinked, audioLinked, micOpen, paused, voiceOn = true;
        int uid, topSid, subSid, type;
        int[] appIds = new int[0];
        final Set<Long> views = new HashSet<Long>();
        final Set<Long> buffers = new HashSet<Long>();
        final Set<String> streams = new HashSet<String>();
        int liveAppId = -1;
        boolean liveStarted;
        int[] videoConfig, audioConfig;
        int networkState;
        final List<byte[]> signals = new ArrayList<byte[]>();

        Session(ChannelSession owner) {
            this.owner = owner;
        }
    }

    public static long createSession(ChannelSession owner) {
        return register(new Session(owner));
    }

    public static int release(long h) {
        unregister(h);
        return OK;
    }

    /** ips: the session's app ids (what the Java side hands in under that name). */
    public static int prepare(long h, int uid, int topSid, int subSid, byte[] cookie, int type, int[] ips) {
        Session s = get(h, Session.class);
        if (s == null || cookie == null || cookie.length == 0) {
            return FAIL;
        }
        synchronized (lock) {
            s.prepared = true;
            s.uid = uid;
            s.topSid = topSid;
            s.subSid = subSid;
            s.type = type;
            s.appIds = ips == null ? new int[0] : ips.clone();
        }
        connectAudio(s);
        return OK;
    }

    public static int onProtoLinkConnected(long h) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        s.protoLinked = true;
        connectAudio(s);
        return OK;
    }

    /** The audio link comes up once the session is prepared and the login link is connected. */
    private static void connectAudio(final Session s) {
        if (!s.prepared || !s.protoLinked || s.audioLinked) {
            return;
        }
        schedule(new Runnable() {
            public void run() {
                boolean speak;
                synchronized (lock) {
                    if (!s.prepared || s.audioLinked) {
                        return;
                    }
                    s.audioLinked = true;
                    speak = s.micOpen;
                }
                s.owner.handleAudioLinkConnected();
                if (speak) {
                    s.owner.handleAudioStreamStarted(s.uid);
                }
            }
        }, 10);
    }

    public static int unprepare(long h) {
        Session s = get(h, Session.class);
        if (s == null || !s.prepared) {
            return FAIL;
        }
        boolean wasSpeaking;
        synchronized (lock) {
            wasSpeaking = s.micOpen && s.audioLinked;
            s.prepared = false;
            s.audioLinked = false;
            s.micOpen = false;
            s.streams.clear();
        }
        if (wasSpeaking) {
            s.owner.handleAudioStreamStopped(s.uid);
        }
        return OK;
    }

    public static int pause(long h, boolean pause) {
        Session s = get(h, Session.class);
        if (s == null || !s.prepared) {
            return FAIL;
        }
        s.paused = pause;
        return OK;
    }

    public static int changeSubChannel(long h, int subSid, int topSid) {
        Session s = get(h, Session.class);
        if (s == null || !s.prepared || s.topSid != topSid) {
            return FAIL;
        }
        s.subSid = subSid;
        return OK;
    }

    public static int switchVoice(long h, boolean on) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        s.voiceOn = on;
        return OK;
    }

    public static boolean isVoiceEnabled(long h) {
        Session s = get(h, Session.class);
        return s != null && s.voiceOn;
    }

    /** The mic can only open in a prepared channel. The own voice speaks while it is open. */
    public static int openMic(long h) {
        final Session s = get(h, Session.class);
        if (s == null || !s.prepared) {
            return FAIL;
        }
        boolean speak;
        synchronized (lock) {
            speak = !s.micOpen && s.audioLinked;
            s.micOpen = true;
        }
        if (speak) {
            schedule(new Runnable() {
                public void run() {
                    s.owner.handleAudioStreamStarted(s.uid);
                }
            }, 0);
        }
        return OK;
    }

    public static int closeMic(long h) {
        final Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        boolean stop;
        synchronized (lock) {
            stop = s.micOpen && s.audioLinked;
            s.micOpen = false;
        }
        if (stop) {
            schedule(new Runnable() {
                public void run() {
                    s.owner.handleAudioStreamStopped(s.uid);
                }
            }, 0);
        }
        return OK;
    }

    public static boolean isMicOpened(long h) {
        Session s = get(h, Session.class);
        return s != null && s.micOpen;
    }

    public static int signal2Media(long h, int msgId, byte[] payload) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        synchronized (lock) {
            s.signals.add(payload == null ? new byte[0] : payload);
        }
        return OK;
    }

    public static int setVideoConfig(long h, int a, int b, int c) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        s.videoConfig = new int[] { a, b, c };
        return OK;
    }

    public static int setAudioConfig(long h, int a, int b) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        s.audioConfig = new int[] { a, b };
        return OK;
    }

    public static int onNetworkStateChange(long h, int state) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        s.networkState = state;
        return OK;
    }

    // code rate: levels 0..2 of an app's video; the change is confirmed to the session
    public static int changeCodeRate(long h, final int appid, final int rate) {
        final Session s = get(h, Session.class);
        if (s == null || !s.prepared) {
            return FAIL;
        }
        final int result = rate >= 0 && rate <= 2 ? OK : FAIL;
        schedule(new Runnable() {
            public void run() {
                s.owner.handleCodeRateChangeNotify(appid, rate, result);
            }
        }, 0);
        return result;
    }

    // ------------------------------------------------------------------ video streams and views

    static final class Frame {
        final int width, height;
        final byte[] rgba;
        final long serial;

        Frame(int width, int height, byte[] rgba, long serial) {
            this.width = width;
            this.height = height;
            this.rgba = rgba;
            this.serial = serial;
        }
    }

    static final class View {
        final YVideoView owner;
        final Set<String> links = new HashSet<String>();
        Frame shown;
        boolean surfaceReady;

        View(YVideoView owner) {
            this.owner = owner;
        }
    }

    static final class Buffer {
        final RenderFrameBuffer owner;
        String link;
        long renderedSerial;

        Buffer(RenderFrameBuffer owner) {
            this.owner = owner;
        }
    }

    private static long frameSerial;

    static String streamKey(long group, long stream) {
        return group + ":" + stream;
    }

    /** A stream nobody pushes frames for shows one flat frame, its colour taken from its id. */
    private static Frame flatFrame(long group, long stream) {
        int rgb = (int) ((stream * 2654435761L) ^ group) & 0xffffff;
        byte[] px = new byte[FRAME_W * FRAME_H * 4];
        for (int i = 0; i < px.length; i += 4) {
            px[i] = (byte) (rgb >> 16);
            px[i + 1] = (byte) (rgb >> 8);
            px[i + 2] = (byte) rgb;
            px[i + 3] = (byte) 0xff;
        }
        return new Frame(FRAME_W, FRAME_H, px, ++frameSerial);
    }

    public static int openStream(long h, final long group, final long stream) {
        final Session s = get(h, Session.class);
        if (s == null || !s.prepared) {
            return FAIL;
        }
        final String key = streamKey(group, stream);
        synchronized (lock) {
            s.streams.add(key);
            if (!frames.containsKey(key)) {
                frames.put(key, flatFrame(group, stream));
            }
        }
        schedule(new Runnable() {
            public void run() {
                s.owner.handleVideoStreamStarted(group, stream);
                deliver(key);
            }
        }, 0);
        return OK;
    }

    public static int closeStream(long h, final long group, final long stream) {
        final Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        boolean was;
        synchronized (lock) {
            was = s.streams.remove(streamKey(group, stream));
        }
        if (!was) {
            return FAIL;
        }
        schedule(new Runnable() {
            public void run() {
                s.owner.handleVideoStreamClosed(group, stream);
            }
        }, 0);
        return OK;
    }

    /** An opened stream, or the own live stream while it goes out. */
    private static boolean streamOpen(String key) {
        for (Object o : handles.values()) {
            if (o instanceof Session) {
                Session s = (Session) o;
                if (s.streams.contains(key) || (s.liveStarted && key.equals(streamKey(s.liveAppId, s.uid)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Renders the stream's latest frame into every view linked to it. */
    private static void deliver(String key) {
        List<View> targets = new ArrayList<View>();
        Frame f;
        synchronized (lock) {
            f = frames.get(key);
            if (f == null || !streamOpen(key)) {
                return;
            }
            for (Object o : handles.values()) {
                if (o instanceof View && ((View) o).links.contains(key)) {
                    targets.add((View) o);
                }
            }
        }
        for (View v : targets) {
            draw(v, f);
        }
    }

    private static void draw(View v, Frame f) {
        ByteBuffer buf = v.owner.createByteBuffer(f.width, f.height, 32);
        if (buf == null) {
            return;
        }
        buf.clear();
        buf.put(f.rgba, 0, Math.min(f.rgba.length, buf.capacity()));
        v.owner.drawCanvas(0, 0, v.owner.getWidth() > 0 ? v.owner.getWidth() : f.width,
                v.owner.getHeight() > 0 ? v.owner.getHeight() : f.height, f.width);
        synchronized (lock) {
            v.shown = f;
        }
    }

    public static int addView(long h, long viewCtx) {
        Session s = get(h, Session.class);
        if (s == null || get(viewCtx, View.class) == null) {
            return FAIL;
        }
        synchronized (lock) {
            s.views.add(viewCtx);
        }
        return OK;
    }

    public static int removeView(long h, long viewCtx) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        synchronized (lock) {
            return s.views.remove(viewCtx) ? OK : FAIL;
        }
    }

    public static int addRenderFrameBuffer(long h, long ctx) {
        Session s = get(h, Session.class);
        if (s == null || get(ctx, Buffer.class) == null) {
            return FAIL;
        }
        synchronized (lock) {
            s.buffers.add(ctx);
        }
        return OK;
    }

    public static int removeRenderFrameBuffer(long h, long ctx) {
        Session s = get(h, Session.class);
        if (s == null) {
            return FAIL;
        }
        synchronized (lock) {
            return s.buffers.remove(ctx) ? OK : FAIL;
        }
    }

    public static long createView(YVideoView owner, int width, int height, boolean rgb) {
        return register(new View(owner));
    }

    public static void releaseView(long ctx) {
        unregister(ctx);
    }

    public static boolean setViewOption(long ctx) {
        return get(ctx, View.class) != null;
    }

    public static int linkView(long ctx, long group, long stream) {
        View v = get(ctx, View.class);
        if (v == null) {
            return FAIL;
        }
        String key = streamKey(group, stream);
        synchronized (lock) {
            v.links.add(key);
        }
        deliver(key);
        return OK;
    }

    public static int unlinkView(long ctx, long group, long stream) {
        View v = get(ctx, View.class);
        if (v == null) {
            return FAIL;
        }
        synchronized (lock) {
            return v.links.remove(streamKey(group, stream)) ? OK : FAIL;
        }
    }

    public static boolean isViewLinked(long ctx, long group, long stream) {
        View v = get(ctx, View.class);
        synchronized (lock) {
            return v != null && v.links.contains(streamKey(group, stream));
        }
    }

    public static void setSurfaceState(long ctx, int state) {
        View v = get(ctx, View.class);
        if (v != null) {
            v.surfaceReady = state == 0;
        }
    }

    /** The picture the view shows, RGBA bytes w*h*4 (as Bitmap.copyPixelsFromBuffer reads). */
    public static byte[] currentPicture(long ctx) {
        View v = get(ctx, View.class);
        synchronized (lock) {
            if (v == null || v.shown == null) {
                return null;
            }
            v.owner.screenshotWidth = v.shown.width;
            v.owner.screenshotHeight = v.shown.height;
            return v.shown.rgba.clone();
        }
    }

    public static long createFrameBuffer(RenderFrameBuffer owner, boolean rgb) {
        return register(new Buffer(owner));
    }

    public static void releaseFrameBuffer(long ctx) {
        unregister(ctx);
    }

    public static int linkFrameBuffer(long ctx, long group, long stream) {
        Buffer b = get(ctx, Buffer.class);
        if (b == null) {
            return FAIL;
        }
        b.link = streamKey(group, stream);
        b.renderedSerial = 0;
        return OK;
    }

    public static int unlinkFrameBuffer(long ctx, long group, long stream) {
        Buffer b = get(ctx, Buffer.class);
        if (b == null || !streamKey(group, stream).equals(b.link)) {
            return FAIL;
        }
        b.link = null;
        return OK;
    }

    /** Copies the linked stream's frame into the buffer when a newer one is there. */
    public static boolean renderFrame(long ctx) {
        Buffer b = get(ctx, Buffer.class);
        Frame f;
        synchronized (lock) {
            if (b == null || b.link == null || !streamOpen(b.link)) {
                return false;
            }
            f = frames.get(b.link);
            if (f == null || f.serial == b.renderedSerial) {
                return false;
            }
            b.renderedSerial = f.serial;
        }
        ByteBuffer buf = b.owner.createByteBufferIfNeed(f.width, f.height, 32, f.width);
        if (buf == null) {
            return false;
        }
        buf.clear();
        buf.put(f.rgba, 0, Math.min(f.rgba.length, buf.capacity()));
        b.owner.setYUVBufferInfo(RenderFrameBuffer.FORMAT_RGB, f.width, f.height, 0, 0, 0, 0, 0);
        return true;
    }

    // ------------------------------------------------------------------ live video and camera

    static final class Camera {
        final CameraClient owner;
        int pushed;
        boolean running;

        Camera(CameraClient owner) {
            this.owner = owner;
        }
    }

    public static long initCamera(CameraClient owner, int cpus) {
        Camera c = new Camera(owner);
        synchronized (lock) {
            liveCamera = c;
        }
        return register(c);
    }

    public static int uninitCamera(long ctx) {
        Camera c = get(ctx, Camera.class);
        synchronized (lock) {
            if (c != null && liveCamera == c) {
                liveCamera = null;
            }
        }
        unregister(ctx);
        return c == null ? FAIL : OK;
    }

    private static final int[][] LIVE_LEVELS = { { 320, 240, 10 }, { 480, 360, 15 }, { 640, 480, 15 } };
    private static int liveLevel;

    /** Opens the camera of the client created for this live video. */
    public static int videoLiveOpen(long h, int level) {
        Session s = get(h, Session.class);
        Camera c;
        synchronized (lock) {
            c = liveCamera;
        }
        if (s == null || c == null || level < 0 || level >= LIVE_LEVELS.length) {
            return FAIL;
        }
        liveLevel = level;
        c.running = true;
        callPrivate(c.owner, "startCamera", new Class<?>[0]);
        return OK;
    }

    /** Starts the encoder: camera frames pushed from now on go out as the live stream of appId. */
    public static int videoLiveStart(long h, final int appId, byte[] url, int urlLen, int width) {
        final Session s = get(h, Session.class);
        Camera c;
        synchronized (lock) {
            c = liveCamera;
        }
        if (s == null || c == null || !c.running || !s.prepared) {
            return FAIL;
        }
        int[] cfg = LIVE_LEVELS[liveLevel];
        s.liveAppId = appId;
        s.liveStarted = true;
        callPrivate(c.owner, "startVideoEncoder", new Class<?>[] { int.class, int.class, int.class }, cfg[0], cfg[1], cfg[2]);
        schedule(new Runnable() {
            public void run() {
                s.owner.handleVideoLinkConnected(appId);
            }
        }, 0);
        return OK;
    }

    public static int videoLiveStop(long h) {
        final Session s = get(h, Session.class);
        Camera c;
        synchronized (lock) {
            c = liveCamera;
        }
        if (s == null || !s.liveStarted) {
            return FAIL;
        }
        s.liveStarted = false;
        final int appId = s.liveAppId;
        if (c != null) {
            callPrivate(c.owner, "stopVideoEncoder", new Class<?>[0]);
        }
        schedule(new Runnable() {
            public void run() {
                s.owner.handleVideoLinkDisconnected(appId);
            }
        }, 0);
        return OK;
    }

    public static int videoLiveClose(long h) {
        Session s = get(h, Session.class);
        Camera c;
        synchronized (lock) {
            c = liveCamera;
        }
        if (s == null) {
            return FAIL;
        }
        if (s.liveStarted) {
            videoLiveStop(h);
        }
        if (c != null && c.running) {
            c.running = false;
            callPrivate(c.owner, "stopCamera", new Class<?>[0]);
        }
        return OK;
    }

    /** A frame from the camera (NV21): it becomes the live stream's frame, in grey. */
    public static int pushData(long ctx, byte[] nv21, int length, int width, int height) {
        Camera c = get(ctx, Camera.class);
        if (c == null || nv21 == null || width <= 0 || height <= 0 || length < width * height || length > nv21.length) {
            return FAIL;
        }
        byte[] px = new byte[width * height * 4];
        for (int i = 0, p = 0; i < width * height; i++, p += 4) {
            px[p] = px[p + 1] = px[p + 2] = nv21[i];
            px[p + 3] = (byte) 0xff;
        }
        List<String> keys = new ArrayList<String>();
        synchronized (lock) {
            c.pushed++;
            for (Object o : handles.values()) {
                if (o instanceof Session && ((Session) o).liveStarted) {
                    Session s = (Session) o;
                    String key = streamKey(s.liveAppId, s.uid);
                    frames.put(key, new Frame(width, height, px, ++frameSerial));
                    keys.add(key);
                }
            }
        }
        for (String key : keys) {
            deliver(key);
        }
        return OK;
    }

    /** Frames the live encoder has taken from the current camera client. */
    public static int liveFramesPushed() {
        synchronized (lock) {
            return liveCamera == null ? 0 : liveCamera.pushed;
        }
    }

    public static int switchCamera(long h, boolean front) {
        Camera c;
        synchronized (lock) {
            c = liveCamera;
        }
        if (c == null) {
            return FAIL;
        }
        callPrivate(c.owner, "switchCamera", new Class<?>[] { int.class },
                front ? CameraClient.kCameraTypeFront : CameraClient.kCameraTypeRear);
        if (c.running) {
            callPrivate(c.owner, "stopCamera", new Class<?>[0]);
            callPrivate(c.owner, "startCamera", new Class<?>[0]);
        }
        return OK;
    }

    public static int setTorch(long h, boolean on) {
        Camera c;
        synchronized (lock) {
            c = liveCamera;
        }
        if (c == null) {
            return FAIL;
        }
        callPrivate(c.owner, "setTorch", new Class<?>[] { boolean.class }, on);
        return OK;
    }

    // ------------------------------------------------------------------ voice notes

    static final class Recorder {
        final FileRecorder owner;
        final String path;
        final int maxMs, uid;
        long startedAt;
        int duration;
        boolean recording;

        Recorder(FileRecorder owner, String path, int maxMs, int uid) {
            this.owner = owner;
            this.path = path;
            this.maxMs = maxMs;
            this.uid = uid;
        }
    }

    public static long createRecorder(FileRecorder owner, byte[] path, int maxMs, int uid) {
        if (path == null || path.length == 0) {
            return 0;
        }
        return register(new Recorder(owner, new String(path), maxMs, uid));
    }

    /** Opens the file with an empty header; the mic is held until stop. */
    public static int startRecorder(long h) {
        final Recorder r = get(h, Recorder.class);
        if (r == null) {
            return FAIL;
        }
        synchronized (lock) {
            if (activeRecorder != null && activeRecorder != r) {
                return ERR_MIC_BUSY;
            }
            activeRecorder = r;
        }
        try {
            File f = new File(r.path);
            if (f.getParentFile() != null) {
                f.getParentFile().mkdirs();
            }
            RandomAccessFile out = new RandomAccessFile(f, "rw");
            out.setLength(0);
            out.write(header(0));
            out.close();
        } catch (Exception e) {
            synchronized (lock) {
                activeRecorder = null;
            }
            return FAIL;
        }
        r.startedAt = System.currentTimeMillis();
        r.recording = true;
        tickRecorder(r);
        return OK;
    }

    /** Level reports while recording; the recording ends itself at its maximum length. */
    private static void tickRecorder(final Recorder r) {
        schedule(new Runnable() {
            public void run() {
                if (!r.recording) {
                    return;
                }
                if (System.currentTimeMillis() - r.startedAt >= r.maxMs) {
                    finish(r);
                    return;
                }
                callPrivate(FileRecorder.class, "postAudioRecorderProcessEvent",
                        new Class<?>[] { Object.class, int.class, float.class }, r.owner, 0, 0f);
                tickRecorder(r);
            }
        }, PROGRESS_MS);
    }

    /** Writes the frames and the duration, and reports the duration before stop returns. */
    private static synchronized void finish(Recorder r) {
        if (!r.recording) {
            return;
        }
        r.recording = false;
        r.duration = (int) Math.min(System.currentTimeMillis() - r.startedAt, r.maxMs);
        try {
            RandomAccessFile out = new RandomAccessFile(r.path, "rw");
            out.seek(AUDIO_HEADER);
            out.write(new byte[r.duration / FRAME_MS]);
            out.seek(AUDIO_DURATION_OFFSET);
            out.write(le(r.duration));
            out.close();
        } catch (Exception ignored) {
        }
        synchronized (lock) {
            if (activeRecorder == r) {
                activeRecorder = null;
            }
        }
        callPrivate(FileRecorder.class, "postAudioRecorderStopEvent",
                new Class<?>[] { Object.class, int.class, int.class }, r.owner, 0, r.duration);
    }

    public static int stopRecorder(long h) {
        Recorder r = get(h, Recorder.class);
        if (r == null) {
            return FAIL;
        }
        finish(r);
        return OK;
    }

    public static int releaseRecorder(long h) {
        Recorder r = get(h, Recorder.class);
        if (r == null) {
            return FAIL;
        }
        finish(r);
        unregister(h);
        return OK;
    }

    public static int recordDuration(long h) {
        Recorder r = get(h, Recorder.class);
        if (r == null) {
            return 0;
        }
        return r.recording ? (int) (System.currentTimeMillis() - r.startedAt) : r.duration;
    }

    static byte[] header(int durationMs) {
        byte[] h = new byte[AUDIO_HEADER];
        System.arraycopy(le(AUDIO_MAGIC), 0, h, 0, 2);
        System.arraycopy(le(AUDIO_CODEC), 0, h, 2, 2);
        System.arraycopy(le(1), 0, h, 4, 2);
        System.arraycopy(le(8000), 0, h, 8, 4);
        System.arraycopy(le(FRAME_MS), 0, h, 12, 4);
        System.arraycopy(le(durationMs), 0, h, 16, 4);
        return h;
    }

    static byte[] le(int v) {
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }

    static final class Player {
        final FilePlayer owner;
        final String path;
        final int total;
        int position, end, availableLength = -1;
        boolean playing, finished;

        Player(FilePlayer owner, String path, int total) {
            this.owner = owner;
            this.path = path;
            this.total = total;
        }
    }

    /** Opens a voice note: the first len bytes of path name the file. */
    public static long createPlayer(FilePlayer owner, byte[] path, int len) {
        if (path == null || len <= 0 || len > path.length) {
            return 0;
        }
        String p = new String(path, 0, len);
        try {
            RandomAccessFile in = new RandomAccessFile(p, "r");
            byte[] h = new byte[AUDIO_HEADER];
            in.readFully(h);
            long frames = in.length() - AUDIO_HEADER;
            in.close();
            if (((h[0] & 0xff) | (h[1] & 0xff) << 8) != AUDIO_MAGIC) {
                return 0;
            }
            int total = (h[16] & 0xff) | (h[17] & 0xff) << 8 | (h[18] & 0xff) << 16 | (h[19] & 0xff) << 24;
            if (total <= 0) {
                total = (int) frames * FRAME_MS;
            }
            Player pl = new Player(owner, p, total);
            synchronized (lock) {
                lastPlayer = pl;
            }
            return register(pl);
        } catch (Exception e) {
            return 0;
        }
    }

    public static int totalDuration(long h) {
        Player p = get(h, Player.class);
        return p == null ? 0 : p.total;
    }

    public static int play(long h, int fromMs, int toMs) {
        Player p = get(h, Player.class);
        if (p == null || fromMs < 0 || toMs <= fromMs) {
            return FAIL;
        }
        p.position = fromMs;
        p.end = Math.min(toMs, p.total);
        p.finished = false;
        p.playing = true;
        tickPlayer(p);
        return OK;
    }

    /** Progress every PROGRESS_MS of play, then the finished event at the end of the range. */
    private static void tickPlayer(final Player p) {
        schedule(new Runnable() {
            public void run() {
                if (!p.playing) {
                    return;
                }
                p.position = Math.min(p.position + PROGRESS_MS, p.end);
                playerEvent(p, 1, p.position);
                if (p.position >= p.end) {
                    p.playing = false;
                    p.finished = true;
                    playerEvent(p, 3, p.position);
                } else {
                    tickPlayer(p);
                }
            }
        }, PROGRESS_MS);
    }

    private static void playerEvent(Player p, int what, int pos) {
        callPrivate(FilePlayer.class, "postAudioPlayerEvent",
                new Class<?>[] { Object.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class },
                p.owner, what, pos, 0, p.total, 0, 0, 0);
    }

    public static int pausePlayer(long h, boolean pause) {
        Player p = get(h, Player.class);
        if (p == null || p.finished) {
            return FAIL;
        }
        if (pause) {
            p.playing = false;
        } else if (!p.playing) {
            p.playing = true;
            tickPlayer(p);
        }
        return OK;
    }

    public static int seekPlayer(long h, int ms) {
        Player p = get(h, Player.class);
        if (p == null || ms < 0 || ms > p.total) {
            return FAIL;
        }
        p.position = ms;
        return OK;
    }

    public static int stopPlayer(long h) {
        Player p = get(h, Player.class);
        if (p == null) {
            return FAIL;
        }
        p.playing = false;
        return OK;
    }

    public static int releasePlayer(long h) {
        stopPlayer(h);
        unregister(h);
        return OK;
    }

    public static int setAvailableLength(long h, int length) {
        Player p = get(h, Player.class);
        if (p == null) {
            return FAIL;
        }
        p.availableLength = length;
        return OK;
    }

    /** What the speaker last played: {path, total ms, position ms, finished}; null before any. */
    public static Object[] lastPlayback() {
        synchronized (lock) {
            Player p = lastPlayer;
            return p == null ? null : new Object[] { p.path, p.total, p.position, p.finished };
        }
    }
}
