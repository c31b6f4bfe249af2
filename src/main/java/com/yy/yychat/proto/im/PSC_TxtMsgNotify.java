/*
 * Wraps a push of text messages as a single repeated list of TxtMsgItem entries, which Wire's
 * immutableCopyOf freezes when the message is constructed.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PSC_TxtMsgNotify extends Message {

    public static final List<TxtMsgItem> DEFAULT_MSGS = Collections.emptyList();

    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public final List<TxtMsgItem> msgs;

    public PSC_TxtMsgNotify(List<TxtMsgItem> msgs) {
        // msgs holds an immutable list, so any attempt to modify it through this message fails.
        this.msgs = immutableCopyOf(msgs);
    }

    private PSC_TxtMsgNotify(Builder builder) {
        this(builder.msgs);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PSC_TxtMsgNotify)) return false;
        PSC_TxtMsgNotify o_TxtMsgNotify = (PSC_TxtMsgNotify) o;
        return equals(msgs, o_TxtMsgNotify.msgs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // An empty list hashes to 1, the same as a null list, so both cache as 1.
            result = msgs != null ? msgs.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PSC_TxtMsgNotify> {

        public List<TxtMsgItem> msgs;

        public Builder() {
        }

        public Builder(PSC_TxtMsgNotify message) {
            super(message);
            if (message == null) return;
            this.msgs = copyOf(message.msgs);
        }

        public Builder msgs(List<TxtMsgItem> msgs) {
            // A null element in the list makes checkForNulls throw here, before the message is
            // ever built.
            this.msgs = checkForNulls(msgs);
            return this;
        }

        @Override
        public PSC_TxtMsgNotify build() {
            // There are no REQUIRED fields, so build() constructs directly.
            return new PSC_TxtMsgNotify(this);
        }
    }
}
