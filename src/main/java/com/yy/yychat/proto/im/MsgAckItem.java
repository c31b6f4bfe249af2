/*
 * Records one acknowledgement entry that pairs a sender's unsigned 32-bit uid with a signed 64-bit
 * sequence number, and both fields are required. PCS_RecvMsgAck carries a list of these entries.
 * build() checks both fields before the private constructor stores them and hands the builder to
 * setBuilder.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MsgAckItem extends Message {

    public static final Integer DEFAULT_FROM_UID = 0;
    public static final Long DEFAULT_SN = 0L;

    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer from_uid;

    /**
     * This field is signed INT64, unlike the unsigned uid, so a negative sequence number is
     * encoded as a ten-byte varint.
     */
    @ProtoField(tag = 2, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long sn;

    public MsgAckItem(Integer from_uid, Long sn) {
        this.from_uid = from_uid;
        this.sn = sn;
    }

    private MsgAckItem(Builder builder) {
        this(builder.from_uid, builder.sn);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof MsgAckItem)) return false;
        MsgAckItem o = (MsgAckItem) other;
        return equals(from_uid, o.from_uid)
                && equals(sn, o.sn);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = from_uid != null ? from_uid.hashCode() : 0;
            // For from_uid 3 and sn 2 the hash is 3 * 37 + 2 = 113. A result of 0 is not cached
            // and is recomputed on each call.
            result = result * 37 + (sn != null ? sn.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MsgAckItem> {

        public Integer from_uid;
        public Long sn;

        public Builder() {
        }

        public Builder(MsgAckItem message) {
            super(message);
            // A null source leaves both fields null, so build() would then fail the required-field
            // check.
            if (message == null) return;
            this.from_uid = message.from_uid;
            this.sn = message.sn;
        }

        public Builder from_uid(Integer from_uid) {
            this.from_uid = from_uid;
            return this;
        }

        public Builder sn(Long sn) {
            this.sn = sn;
            return this;
        }

        @Override
        public MsgAckItem build() {
            checkRequiredFields();
            return new MsgAckItem(this);
        }
    }

}
