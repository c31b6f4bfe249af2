/*
 * Turns each media callback into a typed MediaEvents payload and hands it, with the matching event
 * id, to MediaManager.dispatchMessage, which posts it to every registered Handler. Some callbacks
 * also talk back to the channel. A started video stream and a live video notice each send an
 * IntMapRequest through the ProtoCore sub-channel API. A media-to-signal payload is sent as a
 * NamedBlobRequest. The manager builds this adapter with itself as target and installs it on the
 * ChannelSession, so the callbacks come in from the session.
 */
package com.media.channel;

import com.duowan.mobile.utils.YYSdkLogger;
import com.bratevik.api.ClientRequests;
import com.bratevik.core.ProtoCore;

import java.util.List;

public final class MediaCallbackAdapter implements MediaCallback {
    /**
     * Gives access to the sub-channel API, whose sid, subSid and sendRequest are used by the
     * stream-started, live-notify and media-to-signal paths.
     */
    private ProtoCore protoSession = null;
    /**
     * Target for every event dispatch; each callback that dispatches logs and returns early when
     * this is null.
     */
    private MediaManager callback = null;
    

    public MediaCallbackAdapter(ProtoCore protoCore, MediaManager callback) {
        this.protoSession = protoCore;
        this.callback = callback;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////Audio Callback//////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    
    @Override
    public final void onAudioLinkConnected() {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onAudioLinkConnected");
            return;
        }
        YYSdkLogger.infoFormat(this, "[callBack] onAudioLinkConnected");
        // Audio and video link changes share the LinkState payload, so only the message id (201
        // for audio, 101 for video) tells receivers which link changed.
        callback.dispatchMessage(MediaEvents.LinkState.Event.EVENT_ID_AUDIO, new MediaEvents.LinkState(MediaEvents.LinkState.State.STATE_LINK_CONNECTED));
    }

    @Override
    public final void onAudioLinkConnectFailed() {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onAudioLinkConnectFailed");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onAudioLinkConnectFailed");
        // A failed audio connect goes out as the same DISCONNECTED state, so receivers see it as
        // the link being down.
        callback.dispatchMessage(MediaEvents.LinkState.Event.EVENT_ID_AUDIO, new MediaEvents.LinkState(MediaEvents.LinkState.State.STATE_LINK_DISCONNECTED));

    }

    @Override
    public final void onUserSpeakStarted(int uid) {

        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onUserSpeakStarted");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onUserSpeakStarted %d", uid);
        // The uid rides in the payload so receivers can tell which user started; the event id is
        // shared with stop.
        callback.dispatchMessage(MediaEvents.SpeakState.Event.EVENT_ID, new MediaEvents.SpeakState(uid, MediaEvents.SpeakState.State.STATE_SPEAK_START));
    }

    @Override
    public final void onUserSpeakStopped(int uid) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onUserSpeakStopped");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onUserSpeakStopped %d", uid);
        callback.dispatchMessage(MediaEvents.SpeakState.Event.EVENT_ID, new MediaEvents.SpeakState(uid, MediaEvents.SpeakState.State.STATE_SPEAK_STOP));
    }

    //////////////////////////////////Video Callback//////////////////////////////////////////////////////////////////

    @Override
    public final void onVideoLinkConnected(int appId) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoLinkConnected");
            return;
        }
        YYSdkLogger.infoFormat(this, "[callBack] onVideoLinkConnected appId %d", appId);
        // appId is only logged; the event carries just the state under the video link id.
        callback.dispatchMessage(MediaEvents.LinkState.Event.EVENT_ID_VIDEO, new MediaEvents.LinkState(MediaEvents.LinkState.State.STATE_LINK_CONNECTED));
    }

    @Override
    public final void onVideoLinkDisconnected(int appId) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoLinkDisconnected");
            return;
        }
        YYSdkLogger.infoFormat(this, "[callBack] onVideoLinkDisconnected appId %d", appId);
        callback.dispatchMessage(MediaEvents.LinkState.Event.EVENT_ID_VIDEO, new MediaEvents.LinkState(MediaEvents.LinkState.State.STATE_LINK_DISCONNECTED));
    }

    @Override
    public final void onVideoStreamArrived(long userGroupId, List<Long> streamIdList) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoStreamArrived");
			return;
        }

        // The list is read without a null check, so the caller must pass one; an empty list logs a
        // count of 0 and dispatches nothing.
        YYSdkLogger.infoFormat(this, "[callBack] onVideoStreamArrived userGroupId:%d,streamCnt:%d", userGroupId, streamIdList.size());
        // One ADDED event per id; for example, a list of three ids yields three messages with what
        // 102 and the same userGroupId.
        for (Long streamId : streamIdList) {
		    callback.dispatchMessage(MediaEvents.StreamEvent.Event.EVENT_ID_LIST,
				new MediaEvents.StreamEvent(userGroupId, streamId, MediaEvents.StreamEvent.Action.ACTION_STREAM_ADDED));
		}
    }

    @Override
    public final void onVideoStreamStarted(long userGroupId, long streamId) {

        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoStreamStarted");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onVideoStreamStarted userGroupId:%d,streamId:%d", userGroupId, streamId);
        // Uses id 102, the same as stream list events, so the RECV action is what tells this event
        // apart.
        callback.dispatchMessage(MediaEvents.StreamEvent.Event.EVENT_ID_VIDEO,
                new MediaEvents.StreamEvent(userGroupId, streamId, MediaEvents.StreamEvent.Action.ACTION_STREAM_RECV));

        // After the local notice, the channel is told using the session's current sid and subSid,
        // with map entry 1 set to 1.
        int sid = protoSession.getSubChannelApi().getSid();
        int subSid = protoSession.getSubChannelApi().getSubSid();
        ClientRequests.IntMapRequest req = new ClientRequests.IntMapRequest(sid, subSid);
        req.values.put(1, 1);
        protoSession.getSubChannelApi().sendRequest(req);
    }

    @Override
    public final void onVideoStreamStopped(long userGroupId, long streamId) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoStreamStopped");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onVideoStreamStopped userGroupId:%d,streamId:%d", userGroupId, streamId);
        // Unlike the start path, closing only notifies handlers and sends no request to the
        // channel.
        callback.dispatchMessage(MediaEvents.StreamEvent.Event.EVENT_ID_VIDEO,
                new MediaEvents.StreamEvent(userGroupId, streamId, MediaEvents.StreamEvent.Action.ACTION_STREAM_CLOSED));
    }

    @Override
    public final void onVideoRenderStatusNotify(int type) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoRenderStatusNotify");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onVideoRenderStatusNotify type:%d", type);
        // Folds every nonzero type to 1; for example, 0 gives 0, while 3 and -1 both give 1.
        int renderStatus = (type == 0) ? 0 : 1;
        callback.dispatchMessage(MediaEvents.RenderStatus.Event.EVENT_ID_RENDER_STATUS, new MediaEvents.RenderStatus(renderStatus));
    }

    @Override
    public final void onVideoDownlinkPLR(int appId, int uid, float packetLossRate) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoDownlinkPLR");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onVideoDownlinkPLR appid:%d,uid:%d,plr:%f", appId, uid, packetLossRate);
        
// The first argument is passed on as the payload's appId; the loss rate goes through unchanged as
// a float.
callback.dispatchMessage(MediaEvents.DownlinkPlr.Event.EVENT_ID_PACKET_LOST_RATE, new MediaEvents.DownlinkPlr(appId, uid, packetLossRate));
    }

    @Override
    public final void onVideoLiveNotify(int appId, int subSid, int hasVideo) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoLiveNotify");
            return;
        }

        YYSdkLogger.infoFormat(this, "[callBack] onVideoLiveNotify appid:%d,subsid:%d,hasVideo:%d", appId, subSid, hasVideo);
        // Handlers are notified first. Then hasVideo is forwarded as map entry 0, with sid taken
        // from the session and subSid taken from this notice.
        callback.dispatchMessage(MediaEvents.VideoLiveInfo.Event.EVENT_ID, new MediaEvents.VideoLiveInfo(appId, subSid, hasVideo));
        int sid = protoSession.getSubChannelApi().getSid();
        ClientRequests.IntMapRequest req = new ClientRequests.IntMapRequest(sid, subSid);
        req.values.put(0, hasVideo);

        protoSession.getSubChannelApi().sendRequest(req);
    }

    @Override
    public final void onVideoCodeRateNotify(int appId, List<Integer> codeRateList) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoCodeRateNotify");
            return;
        }
        
        // A null list is dropped here. An empty list is still dispatched, and the event holds this
        // same list object.
        if (null == codeRateList) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoCodeRateNotify codeRateList == null");
            return;
        }

        YYSdkLogger.infoFormat(this, "onVideoCodeRateNotify appid:%d, codeRateCnt:%d", appId, codeRateList.size());
        callback.dispatchMessage(MediaEvents.CodeRateList.Event.EVENT_ID, new MediaEvents.CodeRateList(appId, codeRateList));
    }

    @Override
    public final void onVideoCodeRateChange(int appId, int codeRate, int result) {
        if (null == callback) {
            YYSdkLogger.infoFormat(this, "[callBack] bug in func onVideoCodeRateChange");
            return;
        }

        YYSdkLogger.infoFormat(this, "onVideoCodeRateChange appid:%d codeRate:%d result:%d", appId, codeRate, result);
        callback.dispatchMessage(MediaEvents.CodeRateChange.Event.EVENT_ID, new MediaEvents.CodeRateChange(appId, codeRate, result));
    }

    /**
     * Does not check the handler target, since it only sends to the channel; the first argument
     * picks the request name, and the second goes into the request as its uri.
     */
    @Override
    public final void onMedia2Signal(int type, int uri, byte[] payload) {
        YYSdkLogger.infoFormat(this, "[callback] media2signal %d %d", type, uri);
        int sid = protoSession.getSubChannelApi().getSid();

        // A first argument of 0 sends a "videoAlloc" request and 1 sends "mediaAlloc"; any other
        // value is logged and dropped.
        if (type == 0) {
            ClientRequests.NamedBlobRequest req = new ClientRequests.NamedBlobRequest(sid, "videoAlloc", uri, payload);
            protoSession.getSubChannelApi().sendRequest(req);
        }else if (1 == type) {
            ClientRequests.NamedBlobRequest req = new ClientRequests.NamedBlobRequest(sid, "mediaAlloc", uri, payload);
            protoSession.getSubChannelApi().sendRequest(req);
        }
    }
    
    @Override
    public final void onAudioStreamVolumeArrived(int uid, int volume) {
        if (null == callback) {
            return;
        }
        // Unlike the other callbacks this one does not log, either on dispatch or when the target
        // is null.
        callback.dispatchMessage(MediaEvents.VolumeInfo.Event.EVENT_ID, new MediaEvents.VolumeInfo(uid, volume));
    }
}
