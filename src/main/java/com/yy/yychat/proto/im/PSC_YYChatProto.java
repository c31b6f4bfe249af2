/*
 * Defines the envelope the server sends back: a version, a uri naming the payload kind, and
 * optional slots under tags 10 to 12 for a send result, a text-message push and an offline push.
 * Construction goes through the Builder, whose build() checks that version and uri are set. The
 * private constructor then copies the fields and the unknown-field data. No code here checks that
 * uri matches the filled slot, so a reader switching on uri must handle a null payload. equals
 * covers all five fields, and hashCode is cached after first use.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.ProtoField;

public final class PSC_YYChatProto extends Message {

    /**
     * These are declared defaults only. version and uri stay null on an instance until they are
     * set.
     */
    public static final Integer DEFAULT_VERSION = 1;
    public static final ProtoType DEFAULT_URI = ProtoType.INVALID_PROTOCOL;

    /**
     * The value is carried as a signed Integer, so uint32 values past 2147483647 show up as
     * negative.
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer version;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final ProtoType uri;

    /**
     * These slots are optional nested messages, and any combination of them, including none, may
     * be set.
     */
    @ProtoField(tag = 10)
    public final PSC_SendCommonMsgRes send_common_msg_res;

    @ProtoField(tag = 11)
    public final PSC_TxtMsgNotify txt_msg_notify;

    @ProtoField(tag = 12)
    public final PSC_OfflineMsgNotify offline_msg_notify;

    public PSC_YYChatProto(Integer version, ProtoType uri, PSC_SendCommonMsgRes send_common_msg_res, PSC_TxtMsgNotify txt_msg_notify, PSC_OfflineMsgNotify offline_msg_notify) {
        this.version = version;
        this.uri = uri;
        this.send_common_msg_res = send_common_msg_res;
        this.txt_msg_notify = txt_msg_notify;
        this.offline_msg_notify = offline_msg_notify;
    }

    private PSC_YYChatProto(Builder builder) {
        this(builder.version, builder.uri, builder.send_common_msg_res, builder.txt_msg_notify, builder.offline_msg_notify);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PSC_YYChatProto)) return false;
        PSC_YYChatProto o_YYChatProto = (PSC_YYChatProto) o;
        return equals(version, o_YYChatProto.version)
                && equals(uri, o_YYChatProto.uri)
                && equals(send_common_msg_res, o_YYChatProto.send_common_msg_res)
                && equals(txt_msg_notify, o_YYChatProto.txt_msg_notify)
                && equals(offline_msg_notify, o_YYChatProto.offline_msg_notify);
    }

    @Override
    public int hashCode() {
        // Zero means the hash has not been computed yet. For example, version 2 with all else null
        // gives 2, 74, 2738, 101306, 3748322, and the final value is cached.
        int result = hashCode;
        if (result == 0) {
            result = version != null ? version.hashCode() : 0;
            result = result * 37 + (uri != null ? uri.hashCode() : 0);
            result = result * 37 + (send_common_msg_res != null ? send_common_msg_res.hashCode() : 0);
            result = result * 37 + (txt_msg_notify != null ? txt_msg_notify.hashCode() : 0);
            result = result * 37 + (offline_msg_notify != null ? offline_msg_notify.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    /**
     * These numbers are separate from the request-side enum, so the same number means a different
     * kind here. 1 is SEND_TXT_MSG_RES and 2 is TXT_MSG_NOTIFY, while on the request side 2 is
     * SEND_RICHMEDIA_MSG_REQ.
     */
    public enum ProtoType
            implements ProtoEnum {
        INVALID_PROTOCOL(0),
        SEND_TXT_MSG_RES(1),
        TXT_MSG_NOTIFY(2),
        SEND_RICHMEDIA_MSG_RES(3),
        RESOURCE_MSG_NOTIFY(4),
        OFFLINE_MSG_NOTIFY(5);

        private final int value;

        ProtoType(int value) {
            this.value = value;
        }

        @Override
        public int getValue() {
            return value;
        }
    }

    public static final class Builder extends Message.Builder<PSC_YYChatProto> {

        public Integer version;
        public ProtoType uri;
        public PSC_SendCommonMsgRes send_common_msg_res;
        public PSC_TxtMsgNotify txt_msg_notify;
        public PSC_OfflineMsgNotify offline_msg_notify;

        public Builder() {
        }

        /**
         * This copies references from an existing message so a caller can change one field and
         * rebuild. A null message leaves the builder empty.
         */
        public Builder(PSC_YYChatProto message) {
            super(message);
            if (message == null) return;
            this.version = message.version;
            this.uri = message.uri;
            this.send_common_msg_res = message.send_common_msg_res;
            this.txt_msg_notify = message.txt_msg_notify;
            this.offline_msg_notify = message.offline_msg_notify;
        }

        public Builder version(Integer version) {
            this.version = version;
            return this;
        }

        public Builder uri(ProtoType uri) {
            this.uri = uri;
            return this;
        }

        public Builder send_common_msg_res(PSC_SendCommonMsgRes send_common_msg_res) {
            this.send_common_msg_res = send_common_msg_res;
            return this;
        }

        public Builder txt_msg_notify(PSC_TxtMsgNotify txt_msg_notify) {
            this.txt_msg_notify = txt_msg_notify;
            return this;
        }

        public Builder offline_msg_notify(PSC_OfflineMsgNotify offline_msg_notify) {
            this.offline_msg_notify = offline_msg_notify;
            return this;
        }

        @Override
        public PSC_YYChatProto build() {
            // This fails with an exception if version or uri is null.
            checkRequiredFields();
            return new PSC_YYChatProto(this);
        }
    }
}
