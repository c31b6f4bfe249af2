/*
 * Represents one text message as carried in notify lists: a sequence number sn, a send_time, the
 * text, a message type and an optional sender id. The first four fields are REQUIRED, so the
 * Builder's build() rejects an item that is missing any of them, while from_uid may stay null. The
 * Builder's setters store values as given. The private constructor copies them, plus the
 * unknown-field data, into final fields. equals and hashCode cover all five fields.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TxtMsgItem extends Message {

    /**
     * These are declared defaults only. Nothing in this class substitutes them for null fields.
     */
    public static final String DEFAULT_MSG = "";
    public static final Long DEFAULT_SN = 0L;
    public static final Long DEFAULT_SEND_TIME = 0L;
    public static final MsgType DEFAULT_MTYPE = MsgType.USR_MSG;
    public static final Integer DEFAULT_FROM_UID = 0;

    @ProtoField(tag = 1, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
    public final Long sn;

    @ProtoField(tag = 2, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
    public final Long send_time;

    /**
     * An empty string passes the required-field check; only null fails it.
     */
    @ProtoField(tag = 3, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String msg;

    @ProtoField(tag = 4, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final MsgType mtype;

    /**
     * The sender id is a UINT32 held in an Integer, so ids above 2147483647 read as negative. Null
     * means the field was absent.
     */
    @ProtoField(tag = 5, type = Message.Datatype.UINT32)
    public final Integer from_uid;

    public TxtMsgItem(Long sn, Long send_time, String msg, MsgType mtype, Integer from_uid) {
        this.sn = sn;
        this.send_time = send_time;
        this.msg = msg;
        this.mtype = mtype;
        this.from_uid = from_uid;
    }

    private TxtMsgItem(Builder builder) {
        this(builder.sn, builder.send_time, builder.msg, builder.mtype, builder.from_uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof TxtMsgItem)) return false;
        TxtMsgItem o_MsgItem = (TxtMsgItem) o;
        return equals(sn, o_MsgItem.sn)
                && equals(send_time, o_MsgItem.send_time)
                && equals(msg, o_MsgItem.msg)
                && equals(mtype, o_MsgItem.mtype)
                && equals(from_uid, o_MsgItem.from_uid);
    }

    @Override
    public int hashCode() {
        // The hash is cached like the other messages. For example, sn 1 and send_time 2 with every
        // other field null give 1, then 1*37+2 = 39, then 1443, 53391 and 1975467.
        int result = hashCode;
        if (result == 0) {
            result = sn != null ? sn.hashCode() : 0;
            result = result * 37 + (send_time != null ? send_time.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (mtype != null ? mtype.hashCode() : 0);
            result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<TxtMsgItem> {

        public Long sn;
        public Long send_time;
        public String msg;
        public MsgType mtype;
        public Integer from_uid;

        public Builder() {
        }

        /**
         * This copies each field from the source so one can be changed and the item rebuilt. A
         * null source leaves all fields null.
         */
        public Builder(TxtMsgItem message) {
            super(message);
            if (message == null) return;
            this.sn = message.sn;
            this.send_time = message.send_time;
            this.msg = message.msg;
            this.mtype = message.mtype;
            this.from_uid = message.from_uid;
        }

        public Builder sn(Long sn) {
            this.sn = sn;
            return this;
        }

        public Builder send_time(Long send_time) {
            this.send_time = send_time;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder mtype(MsgType mtype) {
            this.mtype = mtype;
            return this;
        }

        public Builder from_uid(Integer from_uid) {
            this.from_uid = from_uid;
            return this;
        }

        @Override
        public TxtMsgItem build() {
            // This throws if sn, send_time, msg or mtype is null; from_uid is optional.
            checkRequiredFields();
            return new TxtMsgItem(this);
        }
    }
}
