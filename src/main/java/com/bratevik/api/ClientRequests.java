/*
 * Builds outgoing packets for service id 1, one nested class per command id, all sharing
 * RequestBase. Each serialize() puts the subclass fields first and then calls
 * RequestBase.serialize(). That call appends mode and label before ResponsePacket.serialize()
 * returns the bytes. mode comes from a constructor or setMode and label from setLabel, so both
 * need to be in place before serialize() is called.
 */
package com.bratevik.api;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bratevik.base.ResponsePacket;

public final class ClientRequests {

    /**
     * Uses command id 11, the same as ClientPackets.BlobListPacket, but the service id differs: 1
     * here against 0 there.
     */
    public static final class IdListRequest extends RequestBase {

        public int id;
        public int[] ids;

        public IdListRequest() {
        }

        @Override
        public final int getCommandId() {
            return 11;
        }

        @Override
        public final byte[] serialize() {
            putInt(this.id);
            putIntArray(this.ids);
            return super.serialize();
        }
    }

    public static final class IntMapRequest extends RequestBase {

        public SparseIntArray values;
        public int id;

        /**
         * mode goes into the inherited field that RequestBase.serialize() puts; param becomes id.
         */
        public IntMapRequest(int mode, int param) {
            values = new SparseIntArray();
            this.mode = mode;
            this.id = param;
        }

        @Override
        public final int getCommandId() {
            return 110;
        }

        /**
         * Puts id, then the pair count, then each key and its value. SparseIntArray keeps its keys
         * sorted, so the pairs go out in ascending key order. Example: values {5:1, 2:9} put id,
         * 2, 2, 9, 5, 1, followed by mode and label.
         */
        @Override
        public final byte[] serialize() {

            putInt(this.id);
            int size = this.values.size();
            putInt(size);
            for (int i = 0; i < size; ++i) {
                int idx = this.values.keyAt(i);
                int value = this.values.valueAt(i);
                putInt(idx);
                putInt(value);
            }
            return super.serialize();
        }
    }

    public static final class BlobMapRequest extends RequestBase {

        private int sid;
        private int subSid;
        private SparseArray<byte[]> blobs;

        public BlobMapRequest(int mode, int sid, int subSid) {
            blobs = new SparseArray<>();
            this.mode = mode;
            this.sid = sid;
            this.subSid = subSid;
        }

        /**
         * Null blobs are dropped here and never reach serialize(); putting a key that is already
         * present replaces its blob.
         */
        public final void putBlob(int key, byte[] blob) {
            if (blob != null) {
                blobs.put(key, blob);
            }
        }

        @Override
        public final int getCommandId() {
            return 1;
        }

        /**
         * Same shape as IntMapRequest after sid and subSid, except that each value is a blob; keys
         * also go out in ascending order.
         */
        @Override
        public final byte[] serialize() {
            putInt(this.sid);
            putInt(this.subSid);
            int size = this.blobs.size();
            putInt(size);
            for (int i = 0; i < size; ++i) {
                int idx = this.blobs.keyAt(i);
                putInt(idx);
                putShortBytes(this.blobs.get(idx));
            }
            return super.serialize();
        }
    }

    public static final class PlainRequest extends RequestBase {

        public PlainRequest(int mode) {
            this.mode = mode;
        }

        @Override
        public final int getCommandId() {
            return 3;
        }

        @Override
        public final byte[] serialize() {
            return super.serialize();
        }
    }

    public static final class NamedBlobRequest extends RequestBase {

        public String name;
        public boolean enabled;
        public int mode2;
        public byte[] payload;

        /**
         * enabled always starts true; a caller can clear it through the public field before
         * serialize().
         */
        public NamedBlobRequest(int mode, String name, int mode2,
                         byte[] blob) {
            this.mode = mode;
            this.name = name;
            this.enabled = true;
            this.mode2 = mode2;
            this.payload = blob;
        }

        @Override
        public final int getCommandId() {
            return 111;
        }

        @Override
        public final byte[] serialize() {
            putString(name);
            putBoolean(enabled);
            putInt(mode2);
            putIntBytes(payload);
            return super.serialize();
        }
    }

    public static class RequestBase extends ResponsePacket {

        protected int mode;
        protected String label = "";

        @Override
        public final int getServiceId() {
            return 1;
        }

        public final void setLabel(String label) {
            this.label = label;
        }

        public final void setMode(int mode) {
            this.mode = mode;
        }

        /**
         * Runs after the subclass puts, so mode and label always follow the subclass fields.
         */
        @Override
        public byte[] serialize() {
            putInt(this.mode);
            putString(this.label);
            return super.serialize();
        }
    }

}
