/*
 * Defines the envelope a client sends in this chat protocol: a version, a uri naming the request
 * kind, and optional payload slots under tags 10 to 12. Callers fill a Builder, and its build()
 * runs Wire's required-field check on version and uri before handing itself to the private
 * constructor. That constructor copies the builder's public fields and then brings along its
 * unknown-field data through setBuilder. Finished instances are immutable. equals compares all
 * five fields, and hashCode caches its result in the inherited hashCode field. Nothing here checks
 * that uri matches the payload slot that is filled, so callers must keep the two consistent.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class PCS_YYChatProto extends Message {

    /**
     * These are declared defaults only. The constructors store whatever they are given, so an
     * unset version stays null rather than becoming 1.
     */
    public static final Integer DEFAULT_VERSION = 1;
    public static final ProtoType DEFAULT_URI = ProtoType.INVALID_PROTOCOL;

    /**
     * UINT32 is carried in a signed Integer, so a wire value above 2147483647 reads as negative
     * here.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer version;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final ProtoType uri;

    /**
     * With no label the field is OPTIONAL, and with no type given Wire treats it as a nested
     * message.
     */
    @ProtoField(tag = 10)
    public final PCS_SendTxtMsgReq send_txt_msg_req;

    @ProtoField(tag = 11)
    public final PCS_RecvMsgAck recv_msg_ack;

    @ProtoField(tag = 12)
    public final PCS_PullOfflineMsgReq pull_offline_msg_req;

    public PCS_YYChatProto(Integer version, ProtoType uri, PCS_SendTxtMsgReq send_txt_msg_req, PCS_RecvMsgAck recv_msg_ack, PCS_PullOfflineMsgReq pull_offline_msg_req) {
        this.version = version;
        this.uri = uri;
        this.send_txt_msg_req = send_txt_msg_req;
        this.recv_msg_ack = recv_msg_ack;
        this.pull_offline_msg_req = pull_offline_msg_req;
    }

    private PCS_YYChatProto(Builder builder) {
        // The field values come from the builder's public fields. setBuilder is called afterwards
        // to carry over the builder's unknown-field data.
        this(builder.version, builder.uri, builder.send_txt_msg_req, builder.recv_msg_ack, builder.pull_offline_msg_req);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PCS_YYChatProto)) return false;
        PCS_YYChatProto o_YYChatProto = (PCS_YYChatProto) o;
        return equals(version, o_YYChatProto.version)
                && equals(uri, o_YYChatProto.uri)
                && equals(send_txt_msg_req, o_YYChatProto.send_txt_msg_req)
                && equals(recv_msg_ack, o_YYChatProto.recv_msg_ack)
                && equals(pull_offline_msg_req, o_YYChatProto.pull_offline_msg_req);
    }

    @Override
    public int hashCode() {
        // Zero marks a hash that has not been computed yet. For example, version 1 with every
        // other field null gives 1, 37, 1369, 50653, 1874161, and that value is cached. A true
        // hash of 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = version != null ? version.hashCode() : 0;
            result = result * 37 + (uri != null ? uri.hashCode() : 0);
            result = result * 37 + (send_txt_msg_req != null ? send_txt_msg_req.hashCode() : 0);
            result = result * 37 + (recv_msg_ack != null ? recv_msg_ack.hashCode() : 0);
            result = result * 37 + (pull_offline_msg_req != null ? pull_offline_msg_req.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * getValue returns the number written on the wire for each constant.
     */
    public enum ProtoType
            implements ProtoEnum {
        INVALID_PROTOCOL(0),
        SEND_TXT_MSG_REQ(1),
        SEND_RICHMEDIA_MSG_REQ(2),
        RECV_MSG_ACK(3),
        PULL_OFFLINE_MSG_REQ(4);

        private final int value;

        ProtoType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<PCS_YYChatProto> {

        public Integer version;
        public ProtoType uri;
        public PCS_SendTxtMsgReq send_txt_msg_req;
        public PCS_RecvMsgAck recv_msg_ack;
        public PCS_PullOfflineMsgReq pull_offline_msg_req;

        public Builder() {
        }

        /**
         * A null message leaves every field null, the same as the no-argument constructor.
         */
        public Builder(PCS_YYChatProto message) {
            super(message);
            if (message == null) return;
            this.version = message.version;
            this.uri = message.uri;
            this.send_txt_msg_req = message.send_txt_msg_req;
            this.recv_msg_ack = message.recv_msg_ack;
            this.pull_offline_msg_req = message.pull_offline_msg_req;
        }

        public Builder version(Integer version) {
            this.version = version;
            return this;
        }

        public Builder uri(ProtoType uri) {
            this.uri = uri;
            return this;
        }

        public Builder send_txt_msg_req(PCS_SendTxtMsgReq send_txt_msg_req) {
            this.send_txt_msg_req = send_txt_msg_req;
            return this;
        }

        public Builder recv_msg_ack(PCS_RecvMsgAck recv_msg_ack) {
            this.recv_msg_ack = recv_msg_ack;
            return this;
        }

        public Builder pull_offline_msg_req(PCS_PullOfflineMsgReq pull_offline_msg_req) {
            this.pull_offline_msg_req = pull_offline_msg_req;
            return this;
        }

        @Override
        public PCS_YYChatProto build() {
            // This throws if version or uri is still null. The payload fields may all be null.
            checkRequiredFields();
            return new PCS_YYChatProto(this);
        }
    }
}
