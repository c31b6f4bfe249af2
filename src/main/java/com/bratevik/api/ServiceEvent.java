package com.bratevik.api;

import com.bratevik.base.RequestPacket;

/**
 * Events of the service channel (engine sid 4). getServiceId is the event key listeners are
 * keyed by: 1 data (answers and pushes for one app id), 3 channel state (2 = ready).
 */
public final class ServiceEvent {

    public static final class DataEvent extends EventBase {
        public int appId;
        public byte[] data;

        public DataEvent() {
            this.type = 1;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.appId = getInt();
            this.data = getIntBytes();
        }
    }

    public static final class ChannelStateEvent extends EventBase {
        public int state;

        public ChannelStateEvent() {
            this.type = 3;
        }

        @Override
        public final void parse(byte[] inData) {
            super.parse(inData);
            this.state = getInt();
        }
    }

    public static class EventBase extends RequestPacket {
        int type;

        @Override
        public final int getServiceId() {
            return this.type;
        }

        @Override
        public final int getCommandId() {
            return 4;
        }
    }
}
