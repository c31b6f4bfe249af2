/*
 * Immutable Wire protocol message that bundles a follow-list response, a black-list response and a
 * notice text into one push. Each of the three fields is optional and is identified by its proto
 * tag. Callers fill a Builder through its chained setters and call build(), which passes the
 * builder's values on to the public constructor. equals and hashCode compare and hash the same
 * three fields, so equal messages behave alike as map keys.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FollowBlackListBroadcast extends Message {

    /**
     * Fallback value for msg when it is absent. The constructor never applies it, so an unset msg
     * stays null.
     */
    public static final String DEFAULT_MSG = "";

    /**
     * 关注列表
     */
    @ProtoField(tag = 1)
    public final GetFollowListResp follow_list;

    /** 黑名单列表. */
    @ProtoField(tag = 2)
    public final GetBlackListResp black_list;

    /** 服务器返回给客户端的通知信息. */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String msg;

    public FollowBlackListBroadcast(GetFollowListResp follow_list, GetBlackListResp black_list, String msg) {
        this.follow_list = follow_list;
        this.black_list = black_list;
        this.msg = msg;
    }

    private FollowBlackListBroadcast(Builder builder) {
        this(builder.follow_list, builder.black_list, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FollowBlackListBroadcast)) return false;
        FollowBlackListBroadcast o = (FollowBlackListBroadcast) other;
        return equals(follow_list, o.follow_list)
                && equals(black_list, o.black_list)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        // Caches the hash in the inherited hashCode field, where 0 means not yet computed. A
        // message whose hash really is 0 therefore recomputes it on every call. Null fields count
        // as 0, so a message with all three fields null hashes to 0.
        int result = hashCode;
        if (result == 0) {
            result = follow_list != null ? follow_list.hashCode() : 0;
            result = result * 37 + (black_list != null ? black_list.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FollowBlackListBroadcast> {

        public GetFollowListResp follow_list;

        public GetBlackListResp black_list;

        public String msg;

        public Builder() {
        }

        /**
         * Copy constructor for editing an existing message. A null message returns early and
         * leaves every field null.
         */
        public Builder(FollowBlackListBroadcast message) {
            super(message);
            if (message == null) return;
            this.follow_list = message.follow_list;
            this.black_list = message.black_list;
            this.msg = message.msg;
        }

        public Builder follow_list(GetFollowListResp follow_list) {
            this.follow_list = follow_list;
            return this;
        }

        public Builder black_list(GetBlackListResp black_list) {
            this.black_list = black_list;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public FollowBlackListBroadcast build() {
            return new FollowBlackListBroadcast(this);
        }
    }

}
