/*
 * Builds the requests sent on service 4. RequestBase fixes the service id, and each subclass gives
 * its command id and writes its fields before handing off to the inherited serialize.
 * ProtoCore.send reads the service id, command id and serialized bytes of one of these and passes
 * them to the engine.
 */
package com.bratevik.api;

import com.bratevik.base.ResponsePacket;

/**
 * Requests on the service channel (service 4): subscribe app ids (cmd 1), carry one app's data
 * (cmd 2).
 */
public final class ServiceRequest {

    public static final class SubscribeRequest extends RequestBase {
        public int[] appIds;

        public SubscribeRequest(int[] appIds) {
            this.appIds = appIds;
        }

        @Override
        public final int getCommandId() {
            return 1;
        }

        @Override
        public final byte[] serialize() {
            // Fields are put before the inherited serialize is called, since that call returns the
            // bytes that are sent.
            putIntArray(this.appIds);
            return super.serialize();
        }
    }

    public static final class TransmitDataRequest extends RequestBase {
        public int appId;
        public int param;
        public byte[] data;

        public TransmitDataRequest(int appId, int param, byte[] data) {
            this.appId = appId;
            this.param = param;
            this.data = data;
        }

        @Override
        public final int getCommandId() {
            return 2;
        }

        @Override
        public final byte[] serialize() {
            // The order of these puts is the wire layout: appId, then param, then data through
            // putIntBytes.
            putInt(this.appId);
            putInt(this.param);
            putIntBytes(this.data);
            return super.serialize();
        }
    }

    public static class RequestBase extends ResponsePacket {
        @Override
        public final int getServiceId() {
            return 4;
        }
    }
}
