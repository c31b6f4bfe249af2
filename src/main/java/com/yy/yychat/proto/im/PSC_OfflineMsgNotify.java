/*
 * Holds an offline-message push with two repeated fields: a list of strings in up_urls and a list
 * of TxtMsgItem entries. The Builder's setters reject lists that contain null elements. build()
 * has no required-field check. The constructor wraps each list with Wire's immutableCopyOf, so the
 * finished message cannot be modified through its fields.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PSC_OfflineMsgNotify extends Message {

    /**
     * These are shared empty lists for use when a field is absent. The constructor does not
     * substitute them.
     */
    public static final List<String> DEFAULT_UP_URLS = Collections.emptyList();
    public static final List<TxtMsgItem> DEFAULT_TXT_MSGS = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.STRING, label = Message.Label.REPEATED)
    public final List<String> up_urls;

    /**
     * No type is given, so each element is encoded as a nested TxtMsgItem message.
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public final List<TxtMsgItem> txt_msgs;

    public PSC_OfflineMsgNotify(List<String> up_urls, List<TxtMsgItem> txt_msgs) {
        this.up_urls = immutableCopyOf(up_urls);
        this.txt_msgs = immutableCopyOf(txt_msgs);
    }

    private PSC_OfflineMsgNotify(Builder builder) {
        this(builder.up_urls, builder.txt_msgs);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PSC_OfflineMsgNotify)) return false;
        PSC_OfflineMsgNotify o_OfflineMsgNotify = (PSC_OfflineMsgNotify) o;
        return equals(up_urls, o_OfflineMsgNotify.up_urls)
                && equals(txt_msgs, o_OfflineMsgNotify.txt_msgs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list hashes as 1 here, where null scalar fields in the envelopes hash as 0.
            // An empty list's own hash is also 1, so two empty lists and two null lists both give
            // 1*37+1 = 38.
            result = up_urls != null ? up_urls.hashCode() : 1;
            result = result * 37 + (txt_msgs != null ? txt_msgs.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PSC_OfflineMsgNotify> {

        public List<String> up_urls;
        public List<TxtMsgItem> txt_msgs;

        public Builder() {
        }

        public Builder(PSC_OfflineMsgNotify message) {
            super(message);
            if (message == null) return;
            // The builder takes its own copies of the lists through copyOf, so edits made through
            // the builder do not reach the source message.
            this.up_urls = copyOf(message.up_urls);
            this.txt_msgs = copyOf(message.txt_msgs);
        }

        public Builder up_urls(List<String> up_urls) {
            // checkForNulls throws if any element is null. Passing null for the whole list is
            // allowed.
            this.up_urls = checkForNulls(up_urls);
            return this;
        }

        public Builder txt_msgs(List<TxtMsgItem> txt_msgs) {
            this.txt_msgs = checkForNulls(txt_msgs);
            return this;
        }

        @Override
        public PSC_OfflineMsgNotify build() {
            return new PSC_OfflineMsgNotify(this);
        }
    }
}
