/*
 * Routes data arriving on the SDK session channel to one listener per app id, and sends transmit
 * requests on that channel. Events reach the channelListener handler through the given dispatcher.
 * When the channel reports state 2, it subscribes every registered app id and then announces
 * readiness through ServiceTransmitCallback, so listeners need to register before that event.
 */
package com.yy.yychat.appmodel;

import android.util.SparseArray;

import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;
import com.yy.event.EventDispatcher;
import com.yy.event.EventHandler;
import com.yy.yychat.appmodel.callback.ServiceCallbacks.ServiceTransmitCallback;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.ServiceEvent;
import com.bratevik.api.ServiceRequest;
import com.bratevik.api.SessionApi;

public final class ServiceChannelManager {
    public interface ServiceDataListener {
        void onServiceData(byte[] data);
    }

    private final SessionApi channel;

    private SparseArray<ServiceDataListener> listeners = new SparseArray<ServiceDataListener>();

    public ServiceChannelManager(EventDispatcher eventBus) {
        channel = SdkFacade.getInstance().getSessionApi();
        // The handler is added to the dispatcher before the channel starts watching it.
        eventBus.addHandler(channelListener);
        channel.watch(eventBus);
    }

    private final EventHandler channelListener = new EventHandler() {

        @EventHandler.Message(message = 1)
        public void onServiceData(ServiceEvent.DataEvent data) {
            int appId = data.appId;
            Logger.debug(ServiceChannelManager.this, "onServiceData, app id: %d", appId);
            // Data for an app id with no registered listener is logged and dropped.
            ServiceDataListener listener = listeners.get(appId);
            if (listener != null) {
                listener.onServiceData(data.data);
            }
        }

        @EventHandler.Message(message = 3)
        public void onServiceChannelState(ServiceEvent.ChannelStateEvent state) {
            Logger.info(ServiceChannelManager.this, "onServiceChannelState: %d", state.state);
            boolean ready = state.state == 2;
            if (ready) {
                // register all app, before the ready listeners send their first requests
                for (int i = 0; i < listeners.size(); i++) {
                    // One subscribe request per app id, each carrying a single-element array.
                    channel.sendRequest(new ServiceRequest.SubscribeRequest(new int[]{listeners.keyAt(i)}));
                }

                EventBus.INSTANCE.getCallback(ServiceTransmitCallback.class).onServiceTransmitReady();
            }
        }
    };

    public void registerListener(int appId, ServiceDataListener listener) {
        // A second registration for the same id replaces the first; ids registered after a ready
        // event are subscribed only on the next one.
        listeners.put(appId, listener);
    }

    public void sendTransmitData(int appId, int param, byte[] data) {
        Logger.debug(this, "send service transmit data request, appId:%d, channelId: %d", appId, param);
        ServiceRequest.TransmitDataRequest req = new ServiceRequest.TransmitDataRequest(appId, param, data);
        channel.sendRequest(req);
    }
}
