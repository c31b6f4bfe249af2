/*
 * Bundles a repeated list of MsgAckItem entries into one acknowledgement message. The constructor
 * stores the list through immutableCopyOf, and the Builder's acks() setter rejects lists that hold
 * null entries. There is no required field, so build() creates the message directly.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PCS_RecvMsgAck extends Message {

    public static final List<MsgAckItem> DEFAULT_ACKS = Collections.emptyList();

    @ProtoField(tag = 1, label = Label.REPEATED)
    public final List<MsgAckItem> acks;

    public PCS_RecvMsgAck(List<MsgAckItem> acks) {
        this.acks = immutableCopyOf(acks);
    }

    private PCS_RecvMsgAck(Builder builder) {
        this(builder.acks);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PCS_RecvMsgAck)) return false;
        PCS_RecvMsgAck o = (PCS_RecvMsgAck) other;
        return equals(acks, o.acks);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes to 1, the same as an empty list, so absent and empty acks give
            // equal hashes.
            result = acks != null ? acks.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PCS_RecvMsgAck> {

        public java.util.List<com.yy.yychat.proto.im.MsgAckItem> acks;

        public Builder() {
        }

        public Builder(PCS_RecvMsgAck message) {
            super(message);
            if (message == null) return;
            this.acks = copyOf(message.acks);
        }

        public Builder acks(java.util.List<com.yy.yychat.proto.im.MsgAckItem> acks) {
            // A null element is refused here, because each entry must encode as a MsgAckItem.
            this.acks = checkForNulls(acks);
            return this;
        }

        @Override
        public PCS_RecvMsgAck build() {
            return new PCS_RecvMsgAck(this);
        }
    }

}
