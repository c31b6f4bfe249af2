/*
 * Immutable Wire message that pushes the follow list, the friend list and the black list together
 * with a notice text in one broadcast. All four fields are optional and keyed by proto tags 1 to
 * 4. Values enter through the public constructor or through the Builder, whose build() hands them
 * to a private constructor that reuses the public one. equals and hashCode cover the same four
 * fields in tag order.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class FollowFriendBlackListBroadcast extends Message {

    /**
     * Default for msg when it is absent. It is not applied here, so an unset msg is null.
     */
    public static final String DEFAULT_MSG = "";

    /**
     * 关注列表
     */
    @ProtoField(tag = 1)
    public final GetFollowListResp follow_list;

    /** 好友列表. */
    @ProtoField(tag = 2)
    public final GetFriendListResp friend_list;

    /** 黑名单列表. */
    @ProtoField(tag = 3)
    public final GetBlackListResp black_list;

    /** 服务器返回给客户端的通知信息. */
    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String msg;

    public FollowFriendBlackListBroadcast(GetFollowListResp follow_list, GetFriendListResp friend_list, GetBlackListResp black_list, String msg) {
        this.follow_list = follow_list;
        this.friend_list = friend_list;
        this.black_list = black_list;
        this.msg = msg;
    }

    /**
     * Delegates the field assignment to the public constructor, then registers the builder with
     * the Wire base class via setBuilder.
     */
    private FollowFriendBlackListBroadcast(Builder builder) {
        this(builder.follow_list, builder.friend_list, builder.black_list, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FollowFriendBlackListBroadcast)) return false;
        FollowFriendBlackListBroadcast o = (FollowFriendBlackListBroadcast) other;
        return equals(follow_list, o.follow_list)
                && equals(friend_list, o.friend_list)
                && equals(black_list, o.black_list)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        // Lazily computes and caches the hash: each step multiplies by 37 and adds the next
        // field's hash, and a null field adds 0. With only msg set to a string s, the three
        // earlier steps stay at 0, so the result is just s.hashCode(). A computed 0 is not cached
        // and is recalculated on the next call.
        int result = hashCode;
        if (result == 0) {
            result = follow_list != null ? follow_list.hashCode() : 0;
            result = result * 37 + (friend_list != null ? friend_list.hashCode() : 0);
            result = result * 37 + (black_list != null ? black_list.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FollowFriendBlackListBroadcast> {

        public GetFollowListResp follow_list;

        public GetFriendListResp friend_list;

        public GetBlackListResp black_list;

        public String msg;

        public Builder() {
        }

        /**
         * Starts from an existing message so a caller can change one list and rebuild. A null
         * message leaves all fields unset.
         */
        public Builder(FollowFriendBlackListBroadcast message) {
            super(message);
            if (message == null) return;
            this.follow_list = message.follow_list;
            this.friend_list = message.friend_list;
            this.black_list = message.black_list;
            this.msg = message.msg;
        }

        public Builder follow_list(GetFollowListResp follow_list) {
            this.follow_list = follow_list;
            return this;
        }

        public Builder friend_list(GetFriendListResp friend_list) {
            this.friend_list = friend_list;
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
        public FollowFriendBlackListBroadcast build() {
            return new FollowFriendBlackListBroadcast(this);
        }
    }

}
