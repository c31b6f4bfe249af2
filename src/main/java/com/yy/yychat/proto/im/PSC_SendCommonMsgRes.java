/*
 * Carries the server's reply to a sent message: a ResStatus result, an sn number and a send_time,
 * all three REQUIRED. Values go through a Builder, whose build() runs Wire's required-field check
 * before the private constructor copies the fields and the unknown-field data. equals and hashCode
 * cover all three fields, and the hash is cached after its first computation.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PSC_SendCommonMsgRes extends Message {

    /**
     * These are declared defaults only. Nothing in this class applies them, so absent fields
     * remain null on the instance.
     */
    public static final ResStatus DEFAULT_STATUS = ResStatus.OK;
    public static final Long DEFAULT_SN = 0L;
    public static final Long DEFAULT_SEND_TIME = 0L;

    @ProtoField(tag = 1, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final ResStatus status;

    /**
     * INT64 maps to Long, which covers the full signed 64-bit range.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
    public final Long sn;

    @ProtoField(tag = 3, type = Message.Datatype.INT64, label = Message.Label.REQUIRED)
    public final Long send_time;

    public PSC_SendCommonMsgRes(ResStatus status, Long sn, Long send_time) {
        this.status = status;
        this.sn = sn;
        this.send_time = send_time;
    }

    private PSC_SendCommonMsgRes(Builder builder) {
        this(builder.status, builder.sn, builder.send_time);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PSC_SendCommonMsgRes)) return false;
        PSC_SendCommonMsgRes o_SendCommonMsgRes = (PSC_SendCommonMsgRes) o;
        return equals(status, o_SendCommonMsgRes.status)
                && equals(sn, o_SendCommonMsgRes.sn)
                && equals(send_time, o_SendCommonMsgRes.send_time);
    }

    @Override
    public int hashCode() {
        // For example, status null, sn 5 and send_time 7 give 0, then 0*37+5 = 5, then 5*37+7 =
        // 192. That value is stored in hashCode for later calls.
        int result = hashCode;
        if (result == 0) {
            result = status != null ? status.hashCode() : 0;
            result = result * 37 + (sn != null ? sn.hashCode() : 0);
            result = result * 37 + (send_time != null ? send_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PSC_SendCommonMsgRes> {

        public ResStatus status;
        public Long sn;
        public Long send_time;

        public Builder() {
        }

        public Builder(PSC_SendCommonMsgRes message) {
            super(message);
            if (message == null) return;
            this.status = message.status;
            this.sn = message.sn;
            this.send_time = message.send_time;
        }

        public Builder status(ResStatus status) {
            this.status = status;
            return this;
        }

        public Builder sn(Long sn) {
            this.sn = sn;
            return this;
        }

        public Builder send_time(Long send_time) {
            this.send_time = send_time;
            return this;
        }

        @Override
        public PSC_SendCommonMsgRes build() {
            // This throws if any of status, sn or send_time is null, since all three are REQUIRED.
            checkRequiredFields();
            return new PSC_SendCommonMsgRes(this);
        }
    }
}
