/*
 * Builds outgoing binary packets for service id 0, one nested class per command id, all extending
 * BasePacket. Callers fill each packet through its constructor, setters or public fields.
 * serialize() then puts those fields in a fixed order and calls up the chain, so BasePacket puts
 * the tag last before ResponsePacket.serialize() returns the bytes. The order of the put calls,
 * not the order the fields are declared in, fixes the layout.
 */
package com.bratevik.api;

import com.bratevik.base.ResponsePacket;

import java.util.ArrayList;
import java.util.List;

public final class ClientPackets {

    /**
     * Each subclass serialize() puts its own fields and then calls this one, so mTag is always put
     * after them and just before ResponsePacket.serialize() builds the result.
     */
    public static class BasePacket extends ResponsePacket {
        protected String mTag = "";
        @Override
        public final int getServiceId() {
            return 0;
        }
        @Override
        public byte[] serialize() {
            putString(mTag);
            return super.serialize();
        }
    }

    /**
     * flags2 records which of the two buffer pairs setSlot has filled.
     */
    public static final class ChannelData extends BasePacket {
        public byte flags2 = 0;
        public byte[] dataA = "".getBytes();
        public byte[] extraA = "".getBytes();
        public byte[] dataB = "".getBytes();
        public byte[] extraB = "".getBytes();

        public ChannelData() {
        }

        @Override
        public final int getCommandId() {
            return 102;
        }

        /**
         * Slot 1 fills the A pair and slot 2 the B pair, and each ORs its slot number into flags2
         * as a bit; any other slot value is ignored. Example: setSlot(1, …) then setSlot(2, …)
         * leaves flags2 = 3. Repeating a slot replaces its buffers but leaves flags2 unchanged.
         */
        public final void setSlot(byte slot, byte[] dataBuf, byte[] extraBuf) {
            if (slot == 1) {
                this.flags2 |= slot;
                this.dataA = dataBuf;
                this.extraA = extraBuf;
            } else if (slot == 2) {
                this.flags2 |= slot;
                this.dataB = dataBuf;
                this.extraB = extraBuf;
            }
        }

        @Override
        public final byte[] serialize() {
            // All four buffers are put whether or not their slot was set, so an unset slot goes
            // out as its empty-array default; flags2, put ahead of them, marks which ones setSlot
            // filled.
            putByte(this.flags2);
            putShortBytes(this.dataA);
            putShortBytes(this.extraA);
            putShortBytes(this.dataB);
            putShortBytes(this.extraB);
            return super.serialize();
        }
    }

    public static final class ConfigPacket extends BasePacket {
        private int rate = 0;

        /**
         * The argument is stored in rate, the only field put before the tag.
         */
        public ConfigPacket(int filter) {
            rate = filter;
        }

        @Override
        public final int getCommandId() {
            return 3;
        }

        @Override
        public final byte[] serialize() {
            putInt(rate);
            return super.serialize();
        }
    }

    /**
     * Has no fields of its own, so serialize() puts only the tag.
     */
    public static final class LogoutPacket extends BasePacket {

        public LogoutPacket() {
        }

        @Override
        public final int getCommandId() {
            return 2;
        }

        @Override
        public final byte[] serialize() {
            return super.serialize();
        }
    }

    public static final class BlobListPacket extends BasePacket {
        public List<byte[]> items = new ArrayList<>();
        public byte[] header;
        public byte[] trailer;

        public BlobListPacket() {
        }

        @Override
        public final int getCommandId() {
            return 11;
        }

        /**
         * header and trailer come first, then the item count as an int, then each item in list
         * order. Example: two items give header, trailer, 2, item0, item1, then the tag.
         */
        @Override
        public final byte[] serialize() {
            putShortBytes(this.header);
            putShortBytes(this.trailer);
            putInt(items.size());
            for (int i = 0; i < items.size(); ++i) {
                putShortBytes(items.get(i));
            }
            return super.serialize();
        }
    }

    public static final class ClientInfo extends BasePacket {
        public byte flags3 = 0;
        public int mnc = 0;
        public byte networkType = 0;
        public int mcc = 0;
        public String imei = "";
        public String model = "";
        public String osVersion = "";
        public String locale = "";
        public byte[] nonce = null;
        public byte[] signature = null;
        public byte[] extra = null;
        public int version = 0;



        /**
         * Only networkType is set here; every other field keeps its default until the caller
         * assigns it before serialize().
         */
        public ClientInfo(byte networkType) {
            this.networkType = networkType;
        }

        @Override
        public final int getCommandId() {
            return 7;
        }

        /**
         * The put order differs from the declaration order: networkType follows flags3, mnc
         * precedes mcc, and version goes before extra. nonce, signature and extra default to null
         * and are handed to putShortBytes as they are.
         */
        @Override
        public final byte[] serialize() {
            putByte(flags3);
            putByte(networkType);
            putInt(mnc);
            putInt(mcc);
            putString(imei);
            putString(model);
            putString(osVersion);
            putString(locale);
            putShortBytes(nonce);
            putShortBytes(signature);
            putInt(version);
            putShortBytes(extra);
            return super.serialize();
        }
    }

    public static final class StatusPacket extends BasePacket {
        public int count = 0;
        public int level = 0;
        public byte mode = 0;

        public StatusPacket(byte mode, int level, int count) {
            this.mode = mode;
            this.level = level;
            this.count = count;
        }

        @Override
        public final int getCommandId() {
            return 6;
        }

        @Override
        public final byte[] serialize() {
            putByte(mode);
            putInt(level);
            putInt(count);
            return super.serialize();
        }
    }

    public static final class Heartbeat extends BasePacket {

        public Heartbeat() {
        }

        @Override
        public final int getCommandId() {
            return 8;
        }

        @Override
        public final byte[] serialize() {
            return super.serialize();
        }
    }

    public static final class LoginPacket extends BasePacket {
        private int state = 0;
        private String account = "";
        private String password = "";
        /**
         * Private and never assigned in this class, so it is always put as an empty array.
         */
        private byte[] payload = new byte[0];

        public LoginPacket(String uname, String pwd) {
            account = uname;
            password = pwd;
        }

        @Override
        public final int getCommandId() {
            return 1;
        }

        /**
         * Sets state back to 0, its initial value, so the int put after the password is 0.
         */
        public final void resetState() {
            state = 0;
        }

        @Override
        public final byte[] serialize() {
            putString(account);
            putString(password);
            putInt(state);
            putShortBytes(payload);
            return super.serialize();
        }
    }
}
