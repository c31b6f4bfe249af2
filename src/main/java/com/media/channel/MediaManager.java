/*
 * Carries out the channel media API over a ChannelSession, running almost every session call on
 * one private HandlerThread. The constructor starts that thread and queues the MediaInterface
 * setup first, and the queue runs in order. As a result, every later posted call finds
 * channelSession set and runs in the order it was made. Events flow back through dispatchMessage
 * to the registered Handlers, coming either from the session via the callback adapter or from the
 * mic calls here. A phone-state listener, switched on at join and off at leave, mutes channel
 * voice during a phone call and restores it after. File recording and playback run separately from
 * the session, on the caller's thread.
 */
package com.media.channel;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.duowan.mobile.media.FilePlayer;
import com.duowan.mobile.media.FileRecorder;
import com.duowan.mobile.mediaproxy.ChannelSession;
import com.duowan.mobile.mediaproxy.MediaInterface;
import com.duowan.mobile.mediaproxy.RenderFrameBuffer;
import com.duowan.mobile.mediaproxy.YVideoView;
import com.duowan.mobile.utils.YYSdkLogger;
import com.bratevik.api.ChannelApi;
import com.bratevik.api.SessMessages;
import com.bratevik.api.SignalMessages;
import com.bratevik.base.RequestPacket;
import com.bratevik.core.ProtoCore;
import com.bratevik.login.LoginInfo;
import com.yy.a.appmodel.notification.callback.VoiceMessageCallback;
import com.yy.androidlib.util.event.EventBus;

import java.io.File;
import java.util.ArrayList;

public final class MediaManager implements ChannelApi {
    /**
     * Receivers of every dispatched event; every read or change happens while holding the lock on
     * this object.
     */
    private ArrayList<Handler> msgHandlers = null;
    /**
     * Null until the constructor's queued setup runs; direct, unqueued calls such as addVideoView
     * need that setup to have finished.
     */
    ChannelSession channelSession = null;

    /**
     * The adapter that turns session callbacks into dispatched events; it is installed on the
     * session during setup.
     */
    private MediaCallback channelCallback = null;
    private HandlerThread workerThread = null;
    /**
     * Posting here runs work on workerThread one task at a time, in the order it was posted.
     */
    private Handler workHandler = null;
    private ProtoCore protoSession = null;
    /**
     * App ids given to prepare; setAppids swaps the whole reference, and onJoinRes uses the one in
     * place at join time.
     */
    private ArrayList<Integer> appIds = null;
    private MediaInterface mediaInterface;

    /**
     * On ringing or off-hook, saves whether channel voice was on and switches it off; on idle,
     * restores the saved value.
     */
    private PhoneStateListener phoneListener = new PhoneStateListener() {
        private boolean channelAudioOn ;
        // Stops a second ringing or off-hook notice from overwriting the saved state; for example,
        // RINGING then OFFHOOK saves once, and IDLE restores once.
        private boolean muted = false;

        @Override
        public final void onCallStateChanged(int state, final String incomingNumber) {
            YYSdkLogger.infoFormat(this, "phonestate: %d, incomingNumber=%s", state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    // Restores only if this listener did the muting, so an idle notice with no
                    // call before it leaves voice alone.
                    if (muted) {
                        channelSession.switchChannelVoice(channelAudioOn);

                        YYSdkLogger.infoFormat(this, "phoneCallIdle, recover channelAudioOn:%B", channelAudioOn);

                        muted = false;
                    }

                    break;
                }
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (!muted) {
                        // Read before switching voice off; reading it after would always save
                        // false.
                        channelAudioOn = channelSession.isChannelVoiceEnabled();

                        channelSession.switchChannelVoice(false);
                        muted = true;

                        YYSdkLogger.infoFormat(this, "phoneCallRinging, channelAudioOn:%B,mute the voice", channelAudioOn);
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * LISTEN_CALL_STATE starts call notices and LISTEN_NONE stops them; the former is used by
     * onJoinRes and the latter by leave.
     */
    private void listenPhoneState(int eventType) {
        TelephonyManager telephonyService = (TelephonyManager) protoSession.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyService.listen(phoneListener, eventType);
    }

    /**
     * Returns at once; results come back only through logs or dispatched events.
     */
    private void runOnWorker(Runnable runnable) {
        workHandler.post(runnable);
    }

    /**
     * Taken from arg2 of signal 999 and passed to prepare at the next join; it stays 0 until such
     * a signal arrives.
     */
    private int extraParam = 0;

    /**
     * Replaced on each startRecorderAudio; stopRecorderAudio acts on the newest one.
     */
    private FileRecorder mRecorder = null;

    /**
     * Kept after stopping, so a later start stops it again before making a new player.
     */
    private FilePlayer mPlayer = null;

    /**
     * Starts the worker and queues setup, so construction returns before the media interface or
     * session exists.
     */
    public MediaManager(ProtoCore protoCore) {
        protoSession = protoCore;
        msgHandlers = new ArrayList<Handler>();
        channelCallback = new MediaCallbackAdapter(protoSession, this);
        appIds = new ArrayList<Integer>();
        workerThread = new HandlerThread("MediaVideoImp");
        workerThread.start();
        workHandler = new Handler(workerThread.getLooper());

        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                mediaInterface = MediaInterface.getInstance();
                YYSdkLogger.infoFormat(this, "MediaInterface to initialize");
                mediaInterface.initialize(protoSession.getContext(), protoSession.getExtra());
                YYSdkLogger.debugFormat(this, "MediaInterface to get ChannelSession");
                channelSession = mediaInterface.getChannelSession(workHandler);

                YYSdkLogger.debugFormat(this, "got ChannelSession");

                // From here on, session callbacks go through the adapter into dispatchMessage.
                channelSession.setChannelSessionCallback(channelCallback);

            }
        });
    }

    @Override
    public final void addMsgHandler(Handler handler) {
        synchronized (this) {
            // Null and duplicate handlers are ignored, so each Handler gets at most one copy of
            // each event.
            if (null == handler) return;
            if (msgHandlers.contains(handler)) return;
            msgHandlers.add(handler);

            YYSdkLogger.infoFormat(this, "[call] addMsgHandler %d", msgHandlers.size());
        }
    }

    @Override
    public final void removeMsgHandler(Handler handler) {
        synchronized (this) {
            if (null == handler) {
                return;
            }
            // Removing a handler that is not registered does nothing and logs nothing.
            if (!msgHandlers.contains(handler)) {
                return;
            }
            msgHandlers.remove(handler);

            YYSdkLogger.infoFormat(this, "[call] removeMsgHandler %d", msgHandlers.size());
        }
    }

    /**
     * Sends the same param object to every handler as msg.obj under what; with no handlers it only
     * logs. The lock keeps add and remove out during the loop, and the mic callbacks call this
     * from the worker thread.
     */
    public final void dispatchMessage(int what, Object param) {
        synchronized (this) {
            if (msgHandlers.isEmpty()) {
                YYSdkLogger.infoFormat(this, "[call] sendMessage 4 error");
            }
            for (Handler handler : msgHandlers) {
                Message msg = handler.obtainMessage();
                msg.what = what;
                msg.obj = param;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void onJoinRes(final int sid, final int subsid) {
        YYSdkLogger.infoFormat(this, "[call] onJoinRes sid:%d subsid:%d", sid, subsid);

        LoginInfo loginInfo = LoginInfo.getInstance();

        // uid and cookie come from the login singleton when the join result arrives, not when
        // prepare runs.
        final int uid = loginInfo.getUid();
        final byte[] cookie = loginInfo.getCookie();

        // Copied into locals so the queued prepare uses the values current at join. A later 999
        // signal or setAppids call does not change a prepare that is already queued.
        final int extraParam = this.extraParam;
        final ArrayList<Integer> appIds = this.appIds;

        YYSdkLogger.infoFormat(this, "[call] prepare %d %d %d %d", uid, sid, subsid, appIds.size());

        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                boolean result = channelSession.prepare(uid, sid, subsid, cookie, extraParam, appIds);
                YYSdkLogger.debugFormat(this, "prepare result %b", result);
            }
        });

        // start receive in call phone event
        listenPhoneState(PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public final void setAppids(ArrayList<Integer> appIdList) {
        // Affects only later joins; the list is stored as given, without a copy.
        appIds = appIdList;
    }

    @Override
    public final void onSignalEvent(int what, RequestPacket packet) {
        // Each case casts packet to a fixed type, so the packet must match its what: 1 is a login
        // result, 10031 is a session status and 999 is a notify event. Any other what is ignored.
        switch (what) {
            case 1:
                SignalMessages.LoginRes loginResult = (SignalMessages.LoginRes) packet;
                // Only login code 200 tells the session that the proto link is up; other codes are
                // dropped without a log.
                if (200 == loginResult.code) {
                    YYSdkLogger.infoFormat(this, "[call] onProtoLinkConnected");
                    runOnWorker(new Runnable() {
                        @Override
                        public final void run() {
                            channelSession.onProtoLinkConnected();
                        }
                    });
                }
                break;

            case 10031:
                final SessMessages.SessionStatus status = (SessMessages.SessionStatus) packet;
                YYSdkLogger.infoFormat(this, "[call] signal2media uri:%d", status.resultCode);
                runOnWorker(new Runnable() {
                    @Override
                    public final void run() {
                        // The status resultCode and payload go to the session unchanged, on the
                        // worker.
                        channelSession.signal2Media(status.resultCode, status.payload);
                    }
                });
                break;

            case 999:
                SignalMessages.NotifyEvent event = (SignalMessages.NotifyEvent) packet;
                // Used only by the next onJoinRes; an earlier join is not redone.
                extraParam = event.arg2;
                break;

            default:
                break;
        }
    }

    @Override
    public final void onChangeSubchannel(final int sid, final int subsid) {
        YYSdkLogger.infoFormat(this, "[call] onChangeSubchannel sid:%d subsid:%d", sid, subsid);
        YYSdkLogger.infoFormat(this, "[call] channgeSubchannel %d %d", subsid, sid);

        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // Arguments are passed subsid first, matching the order in the log line above.
                boolean result = channelSession.switchSubChannel(subsid, sid);
                YYSdkLogger.debugFormat(this, "channge subchannel result %b", result);
            }
        });
    }

    ///////////////////////////////////Audio Interface///////////////////////////////////////////////

    @Override
    public final void switchVoice(final boolean enable) {
        YYSdkLogger.infoFormat(this, "[call] switchVoice %b", enable);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // A failed switch is only logged; no event is dispatched.
                boolean result = channelSession.switchChannelVoice(enable);
                YYSdkLogger.debugFormat(this, "switch channel voice result %b", result);
            }
        });
    }

    @Override
    public final void openMic() {
        YYSdkLogger.infoFormat(this, "[call] open mic");
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                boolean result = channelSession.openMicphone();
                YYSdkLogger.debugFormat(this, "openMicphone result %b", result);

                // true gives OPENED and false gives CLOSED; the event is dispatched from the
                // worker thread.
                int state = result ? MediaEvents.MicState.State.STATE_MIC_OPENED : MediaEvents.MicState.State.STATE_MIC_CLOSED;

                dispatchMessage(MediaEvents.MicState.Event.EVENT_ID, new MediaEvents.MicState(state));
            }
        });
    }

    @Override
    public final void closeMic() {
        YYSdkLogger.infoFormat(this, "[call] close mic");
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                boolean result = channelSession.closeMicphone();
                YYSdkLogger.debugFormat(this, "closeMicphone result %b", result);

                // true gives CLOSED and false gives OPENED, so a failed close still reports the
                // mic as open.
                int state = result ? MediaEvents.MicState.State.STATE_MIC_CLOSED : MediaEvents.MicState.State.STATE_MIC_OPENED;

                dispatchMessage(MediaEvents.MicState.Event.EVENT_ID, new MediaEvents.MicState(state));
            }
        });

    }

    @Override
    public final void queryMicState() {
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // Reports the session's current state with the same event a mic change uses, so
                // receivers need not tell the two apart.
                boolean opened = channelSession.isMicphoneOpened();
                int state = opened ? MediaEvents.MicState.State.STATE_MIC_OPENED : MediaEvents.MicState.State.STATE_MIC_CLOSED;

                dispatchMessage(MediaEvents.MicState.Event.EVENT_ID, new MediaEvents.MicState(state));
            }
        });
    }

    @Override
    public final void setAudioMode(boolean normalMode) {
        // Sets the system audio mode on the caller's thread, outside the session: MODE_NORMAL when
        // true and MODE_IN_CALL when false.
        AudioManager audioManager = (AudioManager) protoSession.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (normalMode) {

            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {

            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }

    ///////////////////////////////////Video Interface///////////////////////////////////////////////

    @Override
    public final void addVideoView(YVideoView view) {

        // Runs on the caller's thread instead of the worker, so the result is known at once and
        // logged here.
        boolean result = channelSession.addVideoView(view);
        YYSdkLogger.infoFormat(this, "[call] addVideoView result %b", result);
    }

    @Override
    public final void removeVideoView(YVideoView view) {
        boolean result = channelSession.removeVideoView(view);
        YYSdkLogger.infoFormat(this, "[call] removeVideoView result %b", result);
    }

    @Override
    public final void startVideo(final long userGroupId, final long streamId) {
        // Logs the low 32 bits of userGroupId and the high 32 bits of streamId, while the full
        // values go to the session; for example, streamId 0x0000000500000009 logs 5.
        YYSdkLogger.infoFormat(this, "[call] start video %d %d", ((int) userGroupId), ((int) (streamId >> 32)));
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                boolean result = channelSession.openVideoStream(userGroupId, streamId);
                YYSdkLogger.debugFormat(this, "startVideo streamid: %d result %b",
                        streamId, result);
            }
        });
    }

    @Override
    public final void stopVideo(final long userGroupId, final long streamId) {
        // Same split log as startVideo; the full 64-bit ids go to closeVideoStream.
        YYSdkLogger.infoFormat(this, "[call] stop video %d %d", ((int) userGroupId), ((int) (streamId >> 32)));
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                boolean result = channelSession
                        .closeVideoStream(userGroupId, streamId);
                YYSdkLogger.debugFormat(this, "closeVideoStream result %b", result);
            }
        });
    }

    @Override
    public final void changeCodeRate(final int codeRate, final int appId) {
        YYSdkLogger.infoFormat(this, "[call] changeCodeRate:%d appid:%d", codeRate, appId);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // The argument order flips to appId, codeRate here; the outcome arrives later
                // through the code rate change callback.
                channelSession.changeCodeRate(appId, codeRate);

            }
        });
    }

    @Override
    public final void leave() {
        YYSdkLogger.infoFormat(this, "[call] leave");

        // Stops call notices before unpreparing, so a phone call after leave no longer mutes or
        // restores channel voice.
        listenPhoneState(PhoneStateListener.LISTEN_NONE);

        YYSdkLogger.infoFormat(this, "[call] unprepare");
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                boolean result = channelSession.Unprepare();
                YYSdkLogger.debugFormat(this, "unprepare result %b", result);
            }
        });

        // closeMic is queued after Unprepare, so its MicState event reflects closeMicphone run
        // after the session is unprepared.
        closeMic();
    }

    @Override
    public final void addRenderFrameBuffer(final RenderFrameBuffer rfb) {
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // Runs on the worker, so it is ordered after any video setup calls posted before
                // it.
                channelSession.addRenderFrameBuffer(rfb);
            }
        });
    }

    @Override
    public final void removeRenderFrameBuffer(final RenderFrameBuffer rfb) {
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                channelSession.removeRenderFrameBuffer(rfb);
            }
        });
    }
    @Override
    public final void startRecorderAudio(String recordFileName) {
        if (null == recordFileName) {
            YYSdkLogger.infoFormat(this, "[Audio record and play] startRecorderAudio error because fileName is null ");
            return;
        }

        YYSdkLogger.infoFormat(this, "[Audio record and play] startRecorderAudio fileName: " + recordFileName);

        // Each start makes a new recorder; the field keeps only the newest, and stopRecorderAudio
        // acts on that one.
        mRecorder = new FileRecorder();
        mRecorder.startRecordToFile(0, recordFileName, recordListener(recordFileName));

        YYSdkLogger.infoFormat(this, "[Audio record and play] startRecorderAudio ok");
    }

    /**
     * Hands the recorder's events to the app's VoiceMessageCallback.VoiceRecord listeners. A kept
     * note is moved from the recording file to the path the recorder names it by.
     */
    private static FileRecorder.RecordListener recordListener(final String recordFileName) {
        return new FileRecorder.RecordListener() {
            // Looked up once, when the listener is built, and used for every later event from this
            // recording.
            private final VoiceMessageCallback.VoiceRecord voice = EventBus.INSTANCE.getCallback(VoiceMessageCallback.VoiceRecord.class);

            @Override
            public void onError(int errorCode) {
                // An error is reported as a finish with a null url, so receivers treat a null url
                // as failure.
                voice.onRecordingFinished(null);
            }

            @Override
            public void onRecordEvent(int state, int uid, int nVolume, String voiceUrl) {
                // Only STARTED and STOPPED are handled; any other state is ignored.
                if (state == FileRecorder.RECORDER_STARTED) {
                    voice.onRecordingStarted();
                } else if (state == FileRecorder.RECORDER_STOPPED) {
                    // An empty url means the note was too short; the recording file is left where
                    // it was.
                    if (voiceUrl.length() == 0) {
                        voice.onFailedForTooShort();
                    } else {
                        // The file is moved to voiceUrl before listeners are told, so the path
                        // they receive is where the note is expected to be.
                        new File(recordFileName).renameTo(new File(voiceUrl));
                        voice.onRecordingFinished(voiceUrl);
                    }
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Volume updates go straight through with no change.
                voice.onVolumeUpdated(volume);
            }
        };
    }

    @Override
    public final void stopRecorderAudio(String recordFileName) {
        if (null == recordFileName) {
            YYSdkLogger.infoFormat(this, "[Audio record and play] stopRecorderAudio error because fileName is null ");
            return;
        }

        // Needs an earlier startRecorderAudio on this manager; otherwise it only logs.
        if (null == mRecorder) {
            YYSdkLogger.infoFormat(this, "[Audio record and play] stopRecorderAudio error because mRecorder is null ");
            return;
        }
        YYSdkLogger.infoFormat(this, "[Audio record and play] stopRecorderAudio fileName: " + recordFileName);
        // The name is passed to the recorder; recordFileName itself is not checked against the
        // name used at start.
        mRecorder.stopRecordToFile(recordFileName);

        YYSdkLogger.infoFormat(this, "[Audio record and play] stopRecorderAudio ok");
    }

    @Override
    public final void startPlayAudio(String playFileName) {
        if (null == playFileName) {
            YYSdkLogger.infoFormat(this, "[Audio record and play] startPlayAudio error because fileName is null ");
            return;
        }

        YYSdkLogger.infoFormat(this, "[Audio record and play] startPlayAudio fileName: " + playFileName);
        // Each call makes a new FilePlayer and stops the previous one first.
        if (null != mPlayer) {
            mPlayer.stopPlayback();
        }
        // A fresh player is made for each file, so at most one player is held at a time.
        mPlayer = new FilePlayer(0L);
        mPlayer.startPlayback(playFileName);

        YYSdkLogger.infoFormat(this, "[Audio record and play] startPlayAudio ok");
    }
    
    @Override
    public final void stopPlayAudio() {

        if (null == mPlayer) {
            YYSdkLogger.infoFormat(this, "[Audio record and play] startPlayAudio error because mPlayer is null ");
            return;
        }

        YYSdkLogger.infoFormat(this, "[Audio record and play] stopPlayAudio ");
        // The player stays in mPlayer, so calling stop twice calls stopPlayback twice.
        mPlayer.stopPlayback();
        YYSdkLogger.infoFormat(this, "[Audio record and play] stopPlayAudio ok");
        
    }

    @Override
    public final void setVideoConfig(final int frameRate, final int bitRate, final int minBitrate) {
        YYSdkLogger.infoFormat(this, "[call] setVideoConfig %d %d %d", frameRate, bitRate, minBitrate);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // Queued on the worker like the other session calls, so it takes effect in call
                // order relative to them.
                channelSession.setVideoConfig(frameRate, bitRate, minBitrate);
            }
        });
    }

    ///////////////////////////////////Common Interface///////////////////////////////////////////////

    @Override
    public final void setAudioConfig(final int configId,
            final int configValue) {
        YYSdkLogger.infoFormat(this, "[call] setAudioConfig %d %d", configId, configValue);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // The id and value pair is passed to the session unchanged on the worker.
                channelSession.setAudioConfig(configId, configValue);
            }
        });
    }

    @Override
    public final void onNetworkStateChange(final int netInfo) {
        YYSdkLogger.infoFormat(this, "[call] onNetworkStateChange %d", netInfo);
        runOnWorker(new Runnable() {
            @Override
            public final void run() {
                // Passed through unchanged on the worker, after any session work queued before it.
                channelSession.onNetworkStateChange(netInfo);
            }
        });
    }
}
