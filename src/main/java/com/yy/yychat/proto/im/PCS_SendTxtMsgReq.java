/*
 * Models a text-message send request with a required sequence number, a packed list of unsigned
 * 32-bit recipient uids, required text and type, and an optional sender uid. Callers set fields on
 * the Builder, and build() checks sn, msg and type before the private constructor stores the
 * recipient list through immutableCopyOf and passes the builder to setBuilder. equals and hashCode
 * cover all five fields in declaration order.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PCS_SendTxtMsgReq extends Message {

    public static final Long DEFAULT_SN = 0L;
    public static final List<Integer> DEFAULT_TO_UIDS = Collections.emptyList();
    public static final String DEFAULT_MSG = "";
    /**
     * USR_MSG is the declared default, but a new Builder leaves type null, so build() still needs
     * type() to be called.
     */
    public static final MsgType DEFAULT_TYPE = MsgType.USR_MSG;
    public static final Integer DEFAULT_FROM_UID = 0;

    /**
     * 序列号
     */
    @ProtoField(tag = 1, type = Datatype.INT64, label = Label.REQUIRED)
    public final Long sn;

    /**
     * PACKED writes all recipient uids as one length-delimited run of varints under tag 2, rather
     * than one tag per uid. The field is not required, so the list may be empty.
     */
    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.PACKED)
    public final List<Integer> to_uids;

    @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
    public final String msg;

    /**
     * 消息类型
     */
    @ProtoField(tag = 4, type = Datatype.ENUM, label = Label.REQUIRED)
    public final MsgType type;

    /**
     * This is the only optional scalar here, so a request can be built with the sender uid left
     * null.
     */
    @ProtoField(tag = 5, type = Datatype.UINT32)
    public final Integer from_uid;

    public PCS_SendTxtMsgReq(Long sn, List<Integer> to_uids, String msg, MsgType type, Integer from_uid) {
        this.sn = sn;
        this.to_uids = immutableCopyOf(to_uids);
        this.msg = msg;
        this.type = type;
        this.from_uid = from_uid;
    }

    private PCS_SendTxtMsgReq(Builder builder) {
        this(builder.sn, builder.to_uids, builder.msg, builder.type, builder.from_uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PCS_SendTxtMsgReq)) return false;
        PCS_SendTxtMsgReq o = (PCS_SendTxtMsgReq) other;
        return equals(sn, o.sn)
                && equals(to_uids, o.to_uids)
                && equals(msg, o.msg)
                && equals(type, o.type)
                && equals(from_uid, o.from_uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = sn != null ? sn.hashCode() : 0;
            // A null recipient list contributes 1, just as an empty list would. Example: sn 1, an
            // empty to_uids, msg "", type null and from_uid 0 give 38, then 1406, then 52022, and
            // finally 1924814.
            result = result * 37 + (to_uids != null ? to_uids.hashCode() : 1);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (from_uid != null ? from_uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PCS_SendTxtMsgReq> {

        public Long sn;
        public List<Integer> to_uids;
        public String msg;
        public MsgType type;
        public Integer from_uid;

        public Builder() {
        }

        public Builder(PCS_SendTxtMsgReq message) {
            super(message);
            if (message == null) return;
            this.sn = message.sn;
            this.to_uids = copyOf(message.to_uids);
            this.msg = message.msg;
            this.type = message.type;
            this.from_uid = message.from_uid;
        }

        /**
         * 序列号
         */
        public Builder sn(Long sn) {
            this.sn = sn;
            return this;
        }

        public Builder to_uids(List<Integer> to_uids) {
            // Refuses a list that contains a null uid, since a null cannot be encoded as uint32.
            this.to_uids = checkForNulls(to_uids);
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * 消息类型
         */
        public Builder type(MsgType type) {
            this.type = type;
            return this;
        }

        public Builder from_uid(Integer from_uid) {
            this.from_uid = from_uid;
            return this;
        }

        @Override
        public PCS_SendTxtMsgReq build() {
            // Fails when sn, msg or type is null, while to_uids and from_uid may stay unset.
            checkRequiredFields();
            return new PCS_SendTxtMsgReq(this);
        }
    }

}
