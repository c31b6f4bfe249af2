/*
 * Wraps a native media session. The constructor stores a native handle in context, and almost
 * every public method passes that handle and its own arguments to a private native method, turning
 * a native result of 0 into true. The handle should be nonzero before the other calls mean
 * anything, and finalize passes it to Release. In the other direction, each handle* method logs
 * and then posts a Runnable to callerThreadHandler, so the registered MediaCallback, and for video
 * link events also the LiveLinkListener, runs on the caller's thread. Live video also uses a
 * camera client, which videoLivePrepare creates and videoLiveClose releases.
 */
package com.duowan.mobile.mediaproxy;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.media.channel.MediaCallback;
import com.media.channel.LiveLinkListener;
import com.duowan.mobile.media.IPInfo;
import com.duowan.mobile.utils.YYSdkLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields isPrepared, camera and the two listener fields are plain, non-volatile fields with no
 * locking. Runnables on the handler thread read them, and any thread that calls the setters can
 * write them.
 */
public class ChannelSession {

    AudioManager audiomanager;

    static {
        // The two libraries are loaded in order when the class is initialized, so every native
        // declaration below can bind. A load failure shows up as an Error during class
        // initialization, before any constructor code runs.
        System.loadLibrary("yycommonlib");
        System.loadLibrary("medialibrary");
    }

    /**
     * callerThreadHandler用来保存创建ChannelSession对象时传入的线程Handler对象。<br/>
     * 所有SDK回调都通过它投递到该线程执行，同时也交给CameraClient使用。
     */
    private Handler callerThreadHandler = null;

    /**
     * Native session handle returned by Create and passed as the first argument of every native
     * call. It is 0 when creation failed or after finalize. The Android Context parameter of
     * videoLivePrepare hides this field, so that method must write this.context.
     */
    private long context = 0; // 保存c++层对象指针

    /**
     * Set to true only when native Prepare returns 0. Unprepare and disconnectSession set it back
     * to false.
     */
    private boolean isPrepared = false; // 标识SDK是否已经准备好

    /**
     * Owned by this session: videoLivePrepare replaces it, and videoLiveClose releases it and
     * clears it.
     */
    private CameraClient camera = null; // 视频直播使用的摄像头客户端

    // 用来保存channel所属的所有 server address
    private List<IPInfo> audioServerList = new ArrayList<IPInfo>();
    // 用来保存channel所属的所有 server address
    private List<IPInfo> videoServerList = new ArrayList<IPInfo>();

    public static final int kServerListRenew = 0;
    public static final int kServerListAdd = 1;
    public static final int kServerListRemove = 2;

    public static final int kCameraTypeRear = 1;
    public static final int kCameraTypeFront = 0;

    public static final int kVideoLiveQualityLow = 0; // 视频直播流程的视频质量，后面几个与之对应
    public static final int kVideoLiveQualityMedium = 1;
    public static final int kVideoLiveQualityHigh = 2;

    public static final int kCameraTorchModeTorchOff = 0;
    public static final int kCameraTorchModeTorchOn = 1;

    /**
     * ChannelSession构造函数.
     *
     * @param callerThreadHandler 负责接收SDK回调的线程的Handle对象
     */
    public ChannelSession(Handler callerThreadHandler) {
        // Every handle* method and the camera client use this handler. It is not checked for null
        // here, so a null handler makes the first posted callback throw NullPointerException.
        this.callerThreadHandler = callerThreadHandler;
        try {
            // Failure shows up either as a caught Exception or as Create returning 0. Both cases
            // leave context at 0 and only write a log entry, so the object is still constructed.
            context = Create();
        } catch (Exception e) {
            context = 0;
            YYSdkLogger.info(this, "channel session::Reload mediaLibrary failed!");
        }
        if (context == 0) {
            YYSdkLogger.error(this, "Channel session create failed");
        }
    }

    /**
     * ChannelSession析构函数.
     */
    @Override
    public void finalize() throws Throwable {
        // Release is called even when context is already 0. The field is zeroed afterwards, and
        // then the superclass finalizer runs.
        Release(context);
        context = 0;
        super.finalize();
    }

    /* SYC Interface */
    /**
     * 准备频道会话，已准备好时直接返回true.
     *
     * @param uid    用户ID
     * @param topSid 主频道ID
     * @param subSid 子频道ID
     * @param cookie 用来给服务器验证身份的cookie
     * @param type   接入类型
     * @param ipList 服务器IP地址列表
     */
    public boolean prepare(int uid, int topSid, int subSid, byte[] cookie, int type, ArrayList<Integer> ipList) {
        // Once a prepare has succeeded, later calls return true without checking arguments or
        // calling native code, whatever uid or channel IDs they pass. To prepare with different
        // values, call Unprepare first.
        if (isPrepared) {
            YYSdkLogger.infoFormat(this, "Channel session has prepare uid =%d,topSid=%d,subsid=%d", uid, topSid, subSid);
            return true;
        }

        // The flag is raised before the checks and lowered again on the null-cookie path, and
        // whenever native Prepare returns a nonzero result.
        isPrepared = true;
        if (cookie == null) {
            isPrepared = false;
            YYSdkLogger.error(this, "Channel session prepare failed, cookie is invalid.");
            return false;
        }

        // Unboxes the list into a primitive int array for JNI and keeps the order, e.g. [a, b]
        // becomes int[]{a, b}. An empty list gives a zero-length array, while a null list or a
        // null element throws NullPointerException.
        int[] _iplist = new int[ipList.size()];
        for (int i = 0; i < ipList.size(); ++i) {
            _iplist[i] = ipList.get(i);
        }
        int ret = Prepare(context, uid, topSid, subSid, cookie, type, _iplist);
        YYSdkLogger.infoFormat(this, "session prepare uid =%d,topSid=%d,subsid=%d,result=%d", uid, topSid, subSid, ret);
        // Only a native result of 0 counts as prepared. Any other code, e.g. -1, leaves the
        // session unprepared and the method returns false.
        isPrepared = (ret == 0);

        return isPrepared;
    }

    /**
     * 返回SDK是否已经准备好.
     *
     * @return 返回SDK是否被准备好
     */
    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * 断开SDK的连接.
     *
     * @return 是否成功断开SDK的连接
     */
    public boolean Unprepare() {
        // isPrepared is cleared even when native UnPrepare reports failure, so the next prepare
        // calls native Prepare again.
        boolean ret = (UnPrepare(context) == 0);
        isPrepared = false;
        return ret;
    }

    /**
     * 断开SDK的连接.
     *
     * @return 是否成功断开SDK的连接
     */
    public boolean disconnectSession() {
        // Makes the same native call and clears the flag in the same way as Unprepare.
        boolean ret = (UnPrepare(context) == 0);
        isPrepared = false;
        return ret;
    }

    public boolean pauseChannel() {
        // The native layer returns 0 on success. The ternary maps 0 to true and every other code
        // to false, and the wrappers below follow the same rule.
        return Pause(context) == 0 ? true : false;
    }

    public boolean resumeChannel() {
        return Resume(context) == 0 ? true : false;
    }

    public boolean switchSubChannel(int subSid, int parentSid) {
        // Arguments go to the native call in the order subSid, parentSid; the second native
        // parameter is named topSid. The log line is written whatever the result.
        boolean ret = (ChangeSubChannel(context, subSid, parentSid) == 0);
        YYSdkLogger.infoFormat(this, "session switchSubChannel subSid=%d,parentSid=%d", subSid, parentSid);
        return ret;
    }

    public boolean switchChannelVoice(boolean on) {
        return SwitchVoice(context, on) == 0 ? true : false;
    }

    public boolean isChannelVoiceEnabled() {
        return IsVoiceEnabled(context);
    }

    public boolean openMicphone() {
        return OpenMic(context) == 0 ? true : false;
    }

    public boolean closeMicphone() {
        return CloseMic(context) == 0 ? true : false;
    }

    public boolean isMicphoneOpened() {
        return IsMicOpened(context);
    }

    public void signal2Media(int msgId, byte[] result) {
        // Passes the message ID and payload array to the native layer and drops the native int
        // result.
        signal2Media(context, msgId, result);
    }

    public void onProtoLinkConnected() {
        onProtoLinkConnected(context);
    }

    public boolean addVideoView(YVideoView videoView) {
        // Passes the view's native context rather than the view object. There is no null check
        // here, so a null view throws NullPointerException.
        return AddView(context, videoView.getViewContext()) == 0 ? true : false;
    }

    public boolean removeVideoView(YVideoView videoView) {
        // A null view maps to -1, so the method returns false without calling native code.
        return (videoView != null ? RemoveView(context, videoView.getViewContext()) : -1) == 0;
    }

    public boolean addRenderFrameBuffer(RenderFrameBuffer fb) {
        // Hands over the buffer's native context. A null buffer throws NullPointerException before
        // native code runs.
        return AddRenderFrameBuffer(context, fb.getContext()) == 0;
    }
    /**
     * 删除自定义图像传输。
     *
     * @param fb 自定义视频源
     * @return 操作是否成功
     */
    public boolean removeRenderFrameBuffer(RenderFrameBuffer fb) {
        // Handles null the same way as removeVideoView: a null buffer gives -1, so the method
        // returns false.
        return (fb != null ? RemoveRenderFrameBuffer(context, fb.getContext()) : -1) == 0;
    }

    /**
     * This method, setAudioConfig and onNetworkStateChange drop the native int result, so the
     * caller cannot tell whether the setting was accepted.
     */
    public void setVideoConfig(int width, int height, int frameRate) {
        SetVideoConfig(context, width, height, frameRate);
    }

    public void setAudioConfig(int impl, int bestPlayRate) {
        SetAudioConfig(context, impl, bestPlayRate);
    }

    public void onNetworkStateChange(int state) {
        OnNetworkStateChange(context, state);
    }

    public boolean openVideoStream(long appid, long uid) {
        return OpenStream(context, appid, uid) == 0;
    }

    public boolean closeVideoStream(long appid, long uid) {
        return CloseStream(context, appid, uid) == 0;
    }

    public void changeCodeRate(int appid, int coderate) {
        // Overloads the private native changeCodeRate. The extra long handle argument selects the
        // native version, and its result is dropped.
        changeCodeRate(context, appid, coderate);
    }

    private boolean Pause() {
        return Pause(context) == 0;
    }

    private boolean Resume() {
        return Resume(context) == 0;
    }

    public boolean pauseVideo() {
        return PauseVideoPlay(context) == 0;
    }

    public boolean resumeVideo() {
        return ResumeVideoPlay(context) == 0;
    }

    public boolean startVideoRecord(long appid, long uid, String filePath) {
        // The path is encoded with String.getBytes(), which uses the platform default charset and
        // adds no terminating zero byte. A null path throws before native code runs.
        return StartVideoRecord(context, appid, uid, filePath.getBytes()) == 0;
    }

    public boolean stopVideoRecord(long appid, long uid) {
        return StopVideoRecord(context, appid, uid) == 0;
    }

    public boolean setVideoWaterMark(byte[] yuvData, int yuvWidth, int yuvHeight) {
        // The length comes from the array itself, so the whole buffer is described as YUV data. A
        // null array throws NullPointerException.
        return SetWaterMark(context, yuvData, yuvData.length, yuvWidth, yuvHeight) == 0;
    }

    /**
     * Listener for live video. Each camera created in videoLivePrepare receives it, and it is also
     * told about video link connects and disconnects. Setting it after videoLivePrepare does not
     * reach a camera that already exists.
     */
    LiveLinkListener mVideoLiveCallback = null;

    public void setVideoLiveCallback(LiveLinkListener callback) {
        this.mVideoLiveCallback = callback;
    }

    public boolean videoLivePrepare(Context context, int codeRateId) {
        // Any earlier camera is released before a new one is built, so this method never leaves
        // two cameras held at once.
        if (camera != null) {
            camera.release();
            camera = null;
        }

        camera = new CameraClient(context, callerThreadHandler);
        if (mVideoLiveCallback != null) {
            camera.setStatusListener(mVideoLiveCallback);
        }

        // this.context is needed because the parameter hides the field. The camera is created even
        // when VideoLiveOpen fails, and the next videoLivePrepare or videoLiveClose then releases
        // it.
        boolean ret = (VideoLiveOpen(this.context, codeRateId) == 0);
        return ret;
    }

    public boolean videoLiveClose() {
        // Native live mode is closed first. The camera's listener is then detached and the camera
        // released, whatever the native result was.
        boolean ret = (VideoLiveClose(this.context) == 0);

        if (camera != null) {
            camera.setStatusListener(null);
            camera.release();
            camera = null;
        }

        return ret;
    }

    public boolean videoLiveStart(int appId, String UrlData, int orinWidth) {
        // The URL is passed as bytes with a separate length argument, and orinWidth is passed
        // through unchanged. A null UrlData throws before native code runs.
        boolean ret = (VideoLiveStart(context, appId, UrlData.getBytes(), UrlData.length(), orinWidth) == 0);
        return ret;
    }

    public boolean videoLiveStop() {
        boolean ret = (VideoLiveStop(this.context) == 0);
        return ret;
    }

    public boolean switchCamera(int cameraType) {
        // Only kCameraTypeFront (0) maps to front=true. Any other value, not just kCameraTypeRear,
        // asks for the non-front camera.
        return SwitchCamera(context, cameraType == kCameraTypeFront) == 0;
    }

    public boolean setCameraTouchMode(int droidTorchMode) {
        // Only kCameraTorchModeTorchOn (1) is sent as true; every other value, including unknown
        // ones, is sent as false.
        return SetCameraTouchMode(context, droidTorchMode == kCameraTorchModeTorchOn ? true : false) == 0;
    }

    /**
     * Receives every audio, video-stream, signalling and code-rate event from the handle* methods.
     * It is read when each Runnable runs, so the callback in place at delivery time is used, not
     * the one in place at posting time.
     */
    private MediaCallback mChannelSessionCallback = null;

    public void setChannelSessionCallback(MediaCallback mChannelSessionCallback) {
        this.mChannelSessionCallback = mChannelSessionCallback;
    }

    public void handleAudioLinkConnected() {
        YYSdkLogger.info(this, "[callBack] handleAudioLinkConnected");
        // Posting moves delivery onto the caller's thread. If no callback is set when the Runnable
        // runs, the event is logged and then dropped.
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onAudioLinkConnected();
                } else {
                    YYSdkLogger.info(this, "[callBack] bug in handleAudioLinkConnected");
                }
            }
        });
    }

    public void handleAudioLinkConnectFailed() {
        YYSdkLogger.info(this, "[callBack] handleAudioLinkConnectFailed");
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onAudioLinkConnectFailed();
                } else {
                    YYSdkLogger.info(this, "[callBack] bug in handleAudioLinkConnectFailed");
                }
            }
        });
    }

    public void handleAudioStreamStarted(final int speakUid) {
        // The speaker uid is captured as a final local, so the posted Runnable delivers the value
        // from the time of the call.
        YYSdkLogger.infoFormat(this, "[callBack] handleAudioStreamStarted %d", speakUid);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onUserSpeakStarted(speakUid);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleAudioStreamStarted %d", speakUid);
                }
            }
        });
    }

    public void handleAudioStreamStopped(final int speakUid) {
        YYSdkLogger.infoFormat(this, "[callBack] handleAudioStreamStopped %d", speakUid);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onUserSpeakStopped(speakUid);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleAudioStreamStopped %d", speakUid);
                }
            }
        });
    }

    public void handleAudioVolumeArrived(final int speakerUid, final int volumeLevel) {
        // Volume events are not logged on arrival, and a missing callback drops them without any
        // log entry.
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onAudioStreamVolumeArrived(speakerUid, volumeLevel);
                }
            }
        });
    }

    public void handleVideoLinkConnected(final int appid) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoLinkConnected %d", appid);
        // One Runnable notifies both listeners, the session callback first. Each listener is
        // checked separately, so either one may be absent without affecting the other.
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onVideoLinkConnected(appid);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoLinkConnected %d 1", appid);
                }

                if (mVideoLiveCallback != null) {
                    mVideoLiveCallback.onLiveLinkConnected(appid);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoLinkConnected %d 2", appid);
                }
            }
        });
    }

    public void handleVideoLinkDisconnected(final int appid) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoLinkDisconnected %d", appid);
        // Same two-listener delivery as handleVideoLinkConnected, using the disconnect methods of
        // both listeners.
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    mChannelSessionCallback.onVideoLinkDisconnected(appid);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoLinkDisconnected %d 1", appid);
                }

                if (mVideoLiveCallback != null) {
                    mVideoLiveCallback.onLiveLinkDisconnected(appid);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoLinkDisconnected %d 2", appid);
                }
            }
        });
    }

    public void handleVideoStreamArrived(final long userGroupId, final long[] streams, final int streamCnt) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoStreamArrived, userGroupId:%d, steamCnt:%d", userGroupId, streamCnt);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // Only the first streamCnt entries are copied, e.g. streams {7, 8, 9} with
                    // streamCnt 2 gives [7, 8]. The array is read when the Runnable runs, and a
                    // streamCnt larger than the array throws ArrayIndexOutOfBoundsException on the
                    // handler thread.
                    List<Long> ssrcs = new ArrayList<Long>(streamCnt);
                    for (int i = 0; i < streamCnt; i++) {
                        ssrcs.add(streams[i]);
                    }
                    mChannelSessionCallback.onVideoStreamArrived(userGroupId, ssrcs);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoStreamArrived,userGroupId:%d,steamCnt:%d", userGroupId, streamCnt);
                }
            }
        });
    }

    public void handleVideoStreamStarted(final long userGroupId, final long ssrc) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoStreamStarted, userGroupId:%d, steamCnt:%d", userGroupId, ssrc);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // The session callback receives userGroupId and ssrc unchanged.
                    mChannelSessionCallback.onVideoStreamStarted(userGroupId, ssrc);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoStreamStarted, userGroupId:%d, steamCnt:%d", userGroupId, ssrc);
                }
            }
        });
    }

    public void handleVideoStreamClosed(final long userGroupId, final long ssrc) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoStreamClosed, userGroupId:%d, steamCnt:%d", userGroupId, ssrc);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // A closed stream is delivered to the callback as onVideoStreamStopped.
                    mChannelSessionCallback.onVideoStreamStopped(userGroupId, ssrc);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoStreamClosed, userGroupId:%d, steamCnt:%d", userGroupId, ssrc);
                }
            }
        });
    }

    public void handleMedia2Signal(final int module, final int msgId, final byte[] proto) {
        YYSdkLogger.infoFormat(this, "[callBack] handleMedia2Signal, module:%d, msgId:%d", module, msgId);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // The proto array is passed on as the same reference, not copied, so the
                    // callback sees whatever the array holds when the Runnable runs.
                    mChannelSessionCallback.onMedia2Signal(module, msgId, proto);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleMedia2Signal, module:%d, msgId:%d", module, msgId);
                }
            }
        });
    }

    public void handleVideoRenderStatusNotify(final int type) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoRenderStatusNotify,type:%d", type);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // The type code is passed on unchanged.
                    mChannelSessionCallback.onVideoRenderStatusNotify(type);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoRenderStatusNotify,type:%d", type);
                }
            }
        });
    }

    public void handleVideoDownlinkPLR(final int appid, final int ssrc, final float plr) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoDownlinkPLR appid:%d uid:%d,plr:%f", appid, ssrc, plr);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // The loss value is passed on as a float, unchanged.
                    mChannelSessionCallback.onVideoDownlinkPLR(appid, ssrc, plr);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoDownlinkPLR appid:%d uid:%d,plr:%f", appid, ssrc, plr);
                }
            }
        });
    }

    public void handleVideoLiveNotify(final int appid, final int sid, final int notify) {
        YYSdkLogger.infoFormat(this, "[callBack] handleVideoLiveNotify appid:%d subSid:%d,hasVideo:%d", appid, sid, notify);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // appid, sid and notify are forwarded unchanged.
                    mChannelSessionCallback.onVideoLiveNotify(appid, sid, notify);
                } else {
                    YYSdkLogger.infoFormat(this, "[callBack] bug in handleVideoLiveNotify appid:%d subSid:%d,hasVideo:%d", appid, sid, notify);
                }
            }
        });
    }

    public void handleCodeRateNotify(final int appid, final int coderateLevels, final int[] levelDesList) {
        YYSdkLogger.infoFormat(this, "[callBack] handleCodeRateNotify appid:%d levels count:%d", appid, coderateLevels);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    List<Integer> coderateList = new ArrayList<Integer>(coderateLevels);
                    // Copies the first coderateLevels entries, e.g. coderateLevels 3 with
                    // levelDesList {10, 20, 30, 40} gives [10, 20, 30]. A count larger than the
                    // array throws on the handler thread.
                    for (int i = 0; i < coderateLevels; i++) {
                        coderateList.add(levelDesList[i]);
                    }
                    mChannelSessionCallback.onVideoCodeRateNotify(appid, coderateList);
                } else {
                    YYSdkLogger.info(this, "[callBack] bug in handleCodeRateNotify mChannelSessionCallback == null");
                }
            }
        });
    }

    public void handleCodeRateChangeNotify(final int appid, final int level, final int result) {
        YYSdkLogger.infoFormat(this, "[callBack] handleCodeRateChangeNotify appid:%d codeRate:%d result:%d", appid, level, result);
        callerThreadHandler.post(new Runnable() {
            public void run() {
                if (mChannelSessionCallback != null) {
                    // The level and result codes are passed to the callback as received, with no
                    // mapping.
                    mChannelSessionCallback.onVideoCodeRateChange(appid, level, result);
                } else {
                    YYSdkLogger.info(this, "[callBack] bug in handleCodeRateNotify mChannelSessionCallback == null");
                }
            }
        });
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing
     * ChannelSession. Every field starts at 0.
     */
    public class VideoSPSInfo {
        public int appId = 0;
        public long streamId = 0;
        public int fps = 0;
        public int width = 0;
        public int height = 0;
    }

    /* Native API Interface */
    private native long Create();

    /**
     * Called only from finalize, with the handle that Create returned.
     */
    private native int Release(long con);

    /**
     * ips is the unboxed list built in prepare. A return value of 0 is read as success.
     */
    private native int Prepare(long con, int uid, int topSid, int subSid, byte[] cookie, int type, int[] ips);

    private native int UnPrepare(long con);

    private native int Pause(long con);

    private native int Resume(long con);

    /**
     * The second int receives the parentSid argument of switchSubChannel.
     */
    private native int ChangeSubChannel(long con, int subSid, int topSid);

    private native int SwitchVoice(long con, boolean on);

    private native boolean IsVoiceEnabled(long con);

    private native int OpenMic(long con);

    private native int CloseMic(long con);

    private native boolean IsMicOpened(long con);

    /**
     * Overloaded with the public signal2Media; the leading long handle parameter tells them apart.
     */
    private native int signal2Media(long con, int msgId, byte[] result);

    private native int onProtoLinkConnected(long con);

    private native int AddView(long con, long nativeViewContext);

    private native int RemoveView(long con, long nativeViewContext);

    private native int AddRenderFrameBuffer(long con, long nativeViewContext);

    private native int RemoveRenderFrameBuffer(long con, long nativeViewContext);

    private native int SetVideoConfig(long con, int width, int height, int frameRate);

    private native int SetAudioConfig(long con, int impl, int bestPlayRate);

    private native int OnNetworkStateChange(long con, int state);

    private native int OpenStream(long con, long appid, long uid);

    private native int CloseStream(long con, long appid, long uid);

    private native int changeCodeRate(long con, int appid, int coderate);

    private native int PauseVideoPlay(long con);

    private native int ResumeVideoPlay(long con);

    private native int StartVideoRecord(long con, long appid, long uid, byte[] filePath);

    private native int StopVideoRecord(long con, long appid, long uid);

    private native int SetWaterMark(long con, byte[] yuvData, int dataLen, int yuvWidth, int yuvHeight);

    /**
     * Receives the codeRateId argument of videoLivePrepare as orinLevel.
     */
    private native int VideoLiveOpen(long con, int orinLevel);

    /**
     * urlDataLen is supplied separately from the byte array by videoLiveStart.
     */
    private native int VideoLiveStart(long con, int appId, byte[] UrlData, int urlDataLen, int originalWidth);

    private native int VideoLiveClose(long con);

    private native int VideoLiveStop(long con);

    /**
     * front is true only when switchCamera was given kCameraTypeFront.
     */
    private native int SwitchCamera(long con, boolean front);

    /**
     * on is true only for kCameraTorchModeTorchOn.
     */
    private native int SetCameraTouchMode(long con, boolean on);
}
