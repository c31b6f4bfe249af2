/*
 * Wraps one media session of the media SDK reached through the service. Each public call becomes a
 * job posted to the given Handler, so SDK calls run one at a time, in posting order, on that
 * Handler's thread. Most jobs act only in working mode 303: in 304 they mostly do nothing, and
 * other modes log. prepareSession stores identity and update flags that later server-address jobs
 * reuse, so it is expected to be posted first. An atomic active flag, flipped on the caller's
 * thread by activate and deactivate, gates text sending, video and token jobs, and token jobs
 * report back through the finished listener whether or not they reached the SDK.
 */
package com.duowan.mobile.media;

import android.os.Handler;

import com.duowan.mobile.utils.YYSdkLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class MediaSessionController {
    /**
     * Mirror of the address set last pushed to the SDK. It is changed only inside posted jobs,
     * under its own monitor, and is sent whole with its size in mode 303.
     */
    private List<IPInfo> serverAddrs = null;
    /**
     * Passed to both listeners so a receiver can tell which session a callback belongs to.
     */
    public int sessionId = 0;
    private boolean audioEnabled = true;
    /**
     * Jobs posted here run one after another, so SDK calls from posted jobs never overlap each
     * other. The three reject methods below call the SDK directly and bypass this ordering.
     */
    private Handler handler = null;;
    private int workingMode = 0;
    private int uid = 0;
    private int sid = 0;
    private int subSid = 0;
    private byte[] sessionData = null;
    /**
     * Written by the prepareSession job and read by later address jobs. It stays 0 if those jobs
     * run before any prepare job.
     */
    private int updateFlags = 0;
    /**
     * Read on caller threads before posting and written by activate and deactivate, so it is
     * atomic rather than confined to the handler thread.
     */
    private AtomicBoolean active = new AtomicBoolean(false);
    private YYMediaService service = null;
    private OnSessionFatalListener fatalListener = null;
    private boolean pendingFlag = false;
    private OnSessionFinishedListener finishedListener = null;

    /**
     * The address list starts empty here. Identity, session data and update flags stay at their
     * defaults until a prepareSession job runs.
     */
    public MediaSessionController(int sessionId, int workingMode, YYMediaService service, Handler taskExec, OnSessionFatalListener fatalListener){
        serverAddrs = new ArrayList<IPInfo>();
        this.sessionId = sessionId;
        this.workingMode = workingMode;
        this.service = service;
        this.handler = taskExec;
        this.fatalListener = fatalListener;
    }

    /**
     * The values are stored on the handler thread, not the caller's, so only jobs posted after
     * this one are sure to see them. The byte array is kept by reference, and jobSessionCreate is
     * called in every working mode.
     */
    public final void prepareSession(final int uid,final int sid,final int subSid,final byte[] sessionData, final int updateFlags) {
        handler.post(new Runnable() {
            @Override
            public final void run(){
                YYSdkLogger.debug(MediaSessionController.this, "|" + sessionId + " " + workingMode + " " + "Prepare : uid: "
                        + uid + " sid: " + sid + " subSid: " + subSid);
                MediaSessionController.this.uid = uid;
                MediaSessionController.this.sid = sid;
                MediaSessionController.this.subSid = subSid;
                MediaSessionController.this.sessionData = sessionData;
                MediaSessionController.this.updateFlags = updateFlags;
                service.getMediaSDK().jobSessionCreate(uid, sid, subSid, sessionData);
            }
        });
    }

    /**
     * Replaces the whole list. In mode 303 it then pushes the list to the SDK with group 0, the
     * stored update flags and a last argument of 0; for example, three addresses go out with count
     * 3. Mode 304 keeps the list but tells the SDK nothing, and other modes only log.
     */
    public final void setServerAddrs(final List<IPInfo> addrs) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (serverAddrs) {
                    serverAddrs.clear();
                    serverAddrs.addAll(addrs);
                    switch (workingMode) {
                        case 303:
                            service.getMediaSDK().jobSessionUpdateServerAddr(0, serverAddrs, serverAddrs.size(), updateFlags,
                                    0);
                            break;
                        case 304:
                            break;
                        default:
                            YYSdkLogger.debug(MediaSessionController.this, "WorkingMode " + workingMode
                                    + " doesn't support this network OP");
                    }
                }
            }
        });
    }

    /**
     * Appends without checking for duplicates, so an address already present appears twice in the
     * list and count sent to the SDK.
     */
    public final void addServerAddrs(final List<IPInfo> addrs) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (serverAddrs) {
                    serverAddrs.addAll(addrs);
                    switch (workingMode) {
                        case 303:
                            service.getMediaSDK().jobSessionUpdateServerAddr(0, serverAddrs, serverAddrs.size(), updateFlags,
                                    0);
                            break;
                        case 304:
                            break;
                        default:
                            YYSdkLogger.debug(MediaSessionController.this, "WorkingMode " + workingMode
                                    + " doesn't support this network OP");
                    }
                }
            }
        });
    }

    /**
     * Same flow as addServerAddrs, for a single address, which is also appended even if already
     * present.
     */
    public final void addServerAddr(final IPInfo addr) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (serverAddrs) {
                    serverAddrs.add(addr);
                    switch (workingMode) {
                        case 303:
                            service.getMediaSDK().jobSessionUpdateServerAddr(0, serverAddrs, serverAddrs.size(), updateFlags,
                                    0);
                            break;
                        case 304:
                            break;
                        default:
                            YYSdkLogger.debug(MediaSessionController.this, "WorkingMode " + workingMode
                                    + " doesn't support this network OP");
                    }
                }
            }
        });
    }

    /**
     * List.remove drops only the first element equal to addr. A missing address leaves the list
     * unchanged, yet in mode 303 the list is still resent.
     */
    public final void removeServerAddr(final IPInfo addr) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (serverAddrs) {
                    serverAddrs.remove(addr);
                    switch (workingMode) {
                        case 303:
                            service.getMediaSDK().jobSessionUpdateServerAddr(0, serverAddrs, serverAddrs.size(), updateFlags,
                                    0);
                            break;
                        case 304:
                            break;
                        default:
                            YYSdkLogger.debug(MediaSessionController.this, "WorkingMode " + workingMode
                                    + " doesn't support this network OP");
                    }
                }
            }
        });
    }

    /**
     * removeAll drops every element equal to any entry of addrs, including duplicates, then
     * resends as the other address jobs do.
     */
    public final void removeServerAddrs(final List<IPInfo> addrs) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (serverAddrs) {
                    serverAddrs.removeAll(addrs);
                    switch (workingMode) {
                        case 303:
                            service.getMediaSDK().jobSessionUpdateServerAddr(0, serverAddrs, serverAddrs.size(), updateFlags,
                                    0);
                            break;
                        case 304:
                            break;
                        default:
                            YYSdkLogger.debug(MediaSessionController.this, "WorkingMode " + workingMode
                                    + " doesn't support this network OP");
                    }
                }
            }
        });
    }

    /**
     * In mode 303 this initialises the recorder, starts session audio capture, then starts the
     * recorder with false and 100. The start result goes to the fatal listener as the code, with
     * type 100, each time this runs, with no check of its value.
     */
    public final void startRecording() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobAvRecorderInit();
                        service.getMediaSDK().jobSessionStartAudioRec();
                        int res = service.getMediaSDK().jobAvRecorderStart(false, 100);
                        if (fatalListener != null) {
                            fatalListener.onFatal(sessionId, 100, res);
                        }
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Reverses startRecording: recorder stop with false, then session audio capture stop, then
     * recorder deinit.
     */
    public final void stopRecording() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobAvRecorderStop(false);
                        service.getMediaSDK().jobSessionStopAudioRec();
                        service.getMediaSDK().jobAvRecorderDeinit();
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Starts the recorder with true and 100 before opening the preview. releaseRecorder undoes
     * this and also stops the false start.
     */
    public final void startPreview() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobAvRecorderInit();
                        service.getMediaSDK().jobAvRecorderStart(true, 100);
                        service.getMediaSDK().jobAvRecorderOpenPrev();
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Forwards the camera id unchanged in mode 303; other modes ignore it without logging.
     */
    public final void switchCamera(final int cameraId) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobAvRecorderSwitchCamera(cameraId);
                        break;
                    default:
                }
            }
        });
    }
    public final void setTorchMode(final boolean on) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobAvRecorderSetTorchMode(on);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Takes its own ids rather than the stored fields, in the order sid, subSid, uid, which
     * differs from prepareSession's uid, sid, subSid. After the video input is started, the
     * recorder is started with false and 100.
     */
    public final void startVideoInput(final int sid, final int subSid, final int uid, final String filePath) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionStartVideoInput(sid, subSid, uid, filePath);
                        service.getMediaSDK().jobAvRecorderStart(false, 100);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Tears down in the reverse of startPreview: close the preview, stop the true start and then
     * the false start, then deinitialise.
     */
    public final void releaseRecorder() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobAvRecorderClosePrev();
                        service.getMediaSDK().jobAvRecorderStop(true);
                        service.getMediaSDK().jobAvRecorderStop(false);
                        service.getMediaSDK().jobAvRecorderDeinit();
                        break;
                    default:
                }
            }
        });
    }

    /**
     * Calls only the session-side stop; it does not stop the recorder that startVideoInput
     * started.
     */
    public final void stopVideoInput(final int sid, final int subSid) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionStopVideoInput(sid, subSid);
                        break;
                    default:
                }
            }
        });
    }

    /**
     * The flag is set on the caller's thread before the job is posted, so gated methods called
     * right after this already pass, before the SDK has been told.
     */
    public final void activate() {
        active.set(true);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionSetActive(true);
                        break;
                    case 304:
                        break;
                    default:
                        // Here this is the anonymous Runnable, not the controller, so the log call
                        // receives the Runnable.
                        YYSdkLogger.debug(this, "Not supported");
                }
            }
        });

    }

    /**
     * Clears the flag at once, so gated calls made afterwards return early or are dropped, while
     * jobs already queued still run. In mode 303 the SDK session is set inactive before it is
     * released.
     */
    public final void deactivate() {
        active.set(false);
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionSetActive(false);
                        service.getMediaSDK().jobSessionRelease();
                        break;
                    case 304:
                        break;
                    default:
                        YYSdkLogger.debug(this, "Not supported");
                }
            }
        });

    }

    public final void setForeground(final boolean isFG) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().switchBetweenForgroundBackground(isFG);
                        break;
                    default:
                        YYSdkLogger.debug(this, "Not supported");
                }
            }
        });
    }

    /**
     * Only the SDK is told; the stored subSid field keeps its earlier value.
     */
    public final void switchSubSid(final int destSubSid) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionSwitchSubSid(destSubSid);
                        break;
                    case 304:
                        break;
                    default:
                        YYSdkLogger.debug(this, "Not supported");
                }
            }
        });
    }

    /**
     * Dropped silently when inactive. In mode 303 the text is encoded with Java's UTF-16, which
     * writes a byte-order mark and then big-endian units, so "hi" becomes 6 bytes. The 0 and -16
     * arguments are passed as given.
     */
    public final void sendSessionText(final String text) {
        if (active.get()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    switch (workingMode) {
                        case 303:
                            try {
                                byte[] data = text.getBytes("utf16");
                                service.getMediaSDK().jobSessionSendSessionText(data, 0, -16);
                            } catch (UnsupportedEncodingException e) {
                                // An unsupported encoding is only logged, and nothing is sent.
                                YYSdkLogger.logException(this, e);
                            }
                            break;
                        case 304:
                        default:
                    }
                }
            });
        }
    }

    /**
     * Same gate and encoding as sendSessionText. The active flag is checked at posting time, so a
     * job already queued still sends after deactivate.
     */
    public final void sendSessionText3(final String text) {
        if (active.get()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    switch (workingMode) {
                        case 303:
                            try {
                                byte[] data = text.getBytes("utf16");
                                service.getMediaSDK().jobSessionSendSessionText3(data, 0, -16);
                            } catch (UnsupportedEncodingException e) {
                                YYSdkLogger.logException(this, e);
                            }
                            break;
                        default:
                    }
                }
            });
        }
    }

    /**
     * text is encoded as UTF-16 and desc as UTF-8. Both must be non-null, or getBytes throws on
     * the handler thread.
     */
    public final void sendSessionText2(final String text, final String desc) {
        if (active.get()) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    switch (workingMode) {
                        case 303:
                            try {
                                byte[] data = text.getBytes("utf16");
                                byte[] descData = desc.getBytes("utf8");
                                service.getMediaSDK().jobSessionSendSessionText2(data, descData, 0, -16);
                            } catch (UnsupportedEncodingException e) {
                                YYSdkLogger.logException(this, e);
                            }
                            break;
                        case 304:
                        default:
                    }
                }
            });
        }
    }

    /**
     * When inactive, the listener hears about the token at once on the caller's thread. Otherwise
     * it hears after the SDK call, on the handler thread, so listeners must accept either thread.
     * Modes other than 303 still report the token.
     */
    public final void openVideoStream(final long token, final long uid, final long significant) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionOpenVideoStream(uid, significant);
                        break;
                }
                notifyFinished(token);
            }
        });
    }

    /**
     * Same token contract as openVideoStream. isCurrentDominantSpeaker is passed to the SDK as a
     * long, unchanged.
     */
    public final void closeVideoStream(final long token, final long uid, final long isCurrentDominantSpeaker) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionCloseVideoStream(uid, isCurrentDominantSpeaker);
                        break;
                }
                notifyFinished(token);
            }
        });
    }

    /**
     * Same token contract as openVideoStream, adding the view id in mode 303.
     */
    public final void addVideoView(final long token, final long id) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionAddVideoView(id);
                        break;
                }
                notifyFinished(token);
            }
        });
    }

    /**
     * Same token contract as openVideoStream, removing the view id in mode 303.
     */
    public final void removeVideoView(final long token, final long id) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionRemoveVideoView(id);
                        break;
                }
                notifyFinished(token);
            }
        });
    }

    /**
     * Same token contract as openVideoStream, with no arguments beyond the token.
     */
    public final void pauseVideo(final long token) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionPauseVideo();
                        break;
                }
                notifyFinished(token);
            }
        });
    }

    /**
     * Same token contract as pauseVideo.
     */
    public final void resumeVideo(final long token) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionResumeVideo();
                        break;
                }
                notifyFinished(token);
            }
        });
    }

    /**
     * Not gated by the active flag and reports to no listener; only mode 303 forwards the id.
     */
    public final void updateVideoGroupId(final int videoGroupId) {
        handler.post(new Runnable(){
            @Override
            public final void run() {
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionUpdateVideoGroupId(videoGroupId);
                        break;
                }
            }
        });
    }

    /**
     * Set this before issuing token calls, because a token reported while the listener is null is
     * lost.
     */
    public final void setFinishedListener(OnSessionFinishedListener listener) {
        finishedListener = listener;
    }

    /**
     * Runs on the caller's thread, not the handler, so it can reach the SDK ahead of jobs still
     * queued. Only mode 303 forwards; 304 and other modes log.
     */
    public final void setTextRejected(boolean rejected) {
        if (active.get()) {
            switch (workingMode) {
                case 303:
                    service.getMediaSDK().jobSessionRejectText(rejected);
                    break;
                case 304:
                default:
                    YYSdkLogger.debug(this, "Function switchPubText not supported in mode " + workingMode);
            }
        }
    }

    /**
     * Also runs on the caller's thread. audioEnabled stores the argument as given, and modes 303
     * and 304 both forward it to the SDK.
     */
    public final void setAudioRejected(boolean rejected) {
        if (active.get()) {
            audioEnabled = rejected;
            switch (workingMode) {
                case 303:
                case 304:
                    service.getMediaSDK().jobSessionRejectAudio(rejected);
                    break;
                default:
                    YYSdkLogger.debug(this, "Function switchAudio not supported in mode " + workingMode);
            }
        }
    }

    /**
     * Mode 303 forwards both flags, audio first. Mode 304 forwards only the audio flag and ignores
     * rejectPubText.
     */
    public final void switchAudioAndPubText(boolean rejectAudio, boolean rejectPubText) {
        if (active.get()) {
            audioEnabled = rejectAudio;
            switch (workingMode) {
                case 303:
                    service.getMediaSDK().jobSessionRejectAudio(rejectAudio);
                    service.getMediaSDK().jobSessionRejectText(rejectPubText);
                    break;
                case 304:
                    service.getMediaSDK().jobSessionRejectAudio(rejectAudio);
                    break;
                default:
                    YYSdkLogger.debug(this, "Function switchAudioAndPubText not supported in mode " + workingMode);
            }
        }
    }

    /**
     * Reports the token with this controller's sessionId and does nothing when no listener is set.
     */
    private void notifyFinished(long token) {
        if (finishedListener != null) {
            finishedListener.onFinished(sessionId, token);
        }
    }

    /**
     * Unlike the other address methods, this sends the given ipList and groupId straight to the
     * SDK without touching serverAddrs. It passes its own flag as the last argument next to the
     * stored updateFlags. The captured ipList reference is read when the job runs, so later
     * changes to it before then are what the SDK sees.
     */
    public final void updateServerAddr(final long token, final int groupId, final List<IPInfo> ipList, final int flag) {
        if (!active.get()) {
            notifyFinished(token);
            return;
        }
        final class UpdateServerAddrTask implements Runnable {
            @Override
            public final void run(){
                switch (workingMode) {
                    case 303:
                        service.getMediaSDK().jobSessionUpdateServerAddr(groupId, ipList, ipList.size(), updateFlags, flag);
                        break;
                }
                notifyFinished(token);
            }
        }
        handler.post(new UpdateServerAddrTask());
    }

    /**
     * Called from the startRecording job on the handler thread with type 100 and the recorder
     * start result.
     */
    public interface OnSessionFatalListener {
        void onFatal(int sessionId, int type, int code);
    }

    /**
     * Receives the token given to a token method once per call, from either the caller's or the
     * handler's thread.
     */
    public interface OnSessionFinishedListener {
        void onFinished(int sessionId, long token);
    }
}
