package com.yy.a.appmodel.voice;

import android.os.Handler;
import android.util.SparseArray;

import com.bratevik.api.ChannelApi;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.SessMessages;
import com.bratevik.api.SubChannelApi;
import com.bratevik.base.ChainedEventListener;
import com.bratevik.base.RequestPacket;
import com.yy.androidlib.util.log.Logger;
import com.yy.dispatch.MessageListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The voice channel of a room: joins and leaves the channel session through the SDK, hands the
 * session events to the listeners (by message id, 10000 + service id: 20001 is the join result)
 * and drives the mic through the media api, whose events go to the added Handlers.
 */
public final class VoiceChannel {

    public static final int MSG_JOIN_RESULT = 20001;

    /** The listeners of the channel's session events. */
    public static final class Callback {
        private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

        public void addListener(MessageListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void removeListener(MessageListener listener) {
            listeners.remove(listener);
        }

        void dispatch(int message, Object event) {
            for (MessageListener listener : listeners) {
                listener.dispatch(message, event);
            }
        }
    }

    private final Callback callback = new Callback();
    private volatile boolean inChannel;

    private final ChainedEventListener sessionListener = new ChainedEventListener() {
        @Override
        public void onEvent(RequestPacket packet) {
            if (packet instanceof SessMessages.SessJoinRes) {
                SessMessages.SessJoinRes res = (SessMessages.SessJoinRes) packet;
                Logger.info(VoiceChannel.this, "join result: %s", res);
                inChannel = res.success;
                callback.dispatch(MSG_JOIN_RESULT, res);
            }
        }
    };

    public Callback getCallback() {
        return callback;
    }

    /** Media events (MediaEvents: speak state, mic state, volume) go to handler. */
    public void addMessageHandler(Handler handler) {
        ChannelApi media = SdkFacade.getInstance().getChannelApi();
        if (media != null) {
            media.addMsgHandler(handler);
        }
    }

    public void joinChannel(int sid, int ssid, ArrayList<Integer> appIds) {
        Logger.info(this, "joinChannel %d/%d", sid, ssid);
        inChannel = false;
        SubChannelApi session = SdkFacade.getInstance().getSubChannelApi();
        session.join(sid, ssid, appIds, new SparseArray<byte[]>(), null);
        // every leave, also the one inside join, drops the watchers, so watch after join
        session.watch(sessionListener);
    }

    public void leaveChannel() {
        Logger.info(this, "leaveChannel");
        inChannel = false;
        SubChannelApi session = SdkFacade.getInstance().getSubChannelApi();
        session.revoke(sessionListener);
        session.leave();
        ChannelApi media = SdkFacade.getInstance().getChannelApi();
        if (media != null) {
            media.leave();
        }
    }

    public boolean isInChannel() {
        return inChannel;
    }

    public void setMicEnabled(boolean enabled) {
        ChannelApi media = SdkFacade.getInstance().getChannelApi();
        if (media == null) {
            return;
        }
        if (enabled) {
            media.openMic();
        } else {
            media.closeMic();
        }
    }
}
