/*
 * Carries a friend-list reply made of a repeated list of UserInfo entries and an optional text
 * message. The constructor stores the list through immutableCopyOf, and the Builder's list setter
 * rejects lists that contain null entries. Neither field is required, so build() goes straight to
 * the private constructor without a required-field check.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetFriendListResp extends Message {

    public static final List<UserInfo> DEFAULT_USER_INFO = Collections.emptyList();
    public static final String DEFAULT_MSG = "";

    @ProtoField(tag = 1, label = Label.REPEATED)
    public final List<UserInfo> user_info;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    public GetFriendListResp(List<UserInfo> user_info, String msg) {
        this.user_info = immutableCopyOf(user_info);
        this.msg = msg;
    }

    private GetFriendListResp(Builder builder) {
        this(builder.user_info, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetFriendListResp)) return false;
        GetFriendListResp o = (GetFriendListResp) other;
        return equals(user_info, o.user_info)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null list contributes 1 rather than 0, which matches the hash of an empty List, so
            // absent and empty lists hash alike. Example: an empty list with msg "" gives 1 * 37 +
            // 0 = 37.
            result = user_info != null ? user_info.hashCode() : 1;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFriendListResp> {

        public java.util.List<com.yy.yychat.proto.follow.UserInfo> user_info;
        public String msg;

        public Builder() {
        }

        public Builder(GetFriendListResp message) {
            super(message);
            if (message == null) return;
            this.user_info = copyOf(message.user_info);
            this.msg = message.msg;
        }

        public Builder user_info(java.util.List<com.yy.yychat.proto.follow.UserInfo> user_info) {
            // Refuses a list with a null element, because each entry must be encodable as a
            // UserInfo message.
            this.user_info = checkForNulls(user_info);
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public GetFriendListResp build() {
            return new GetFriendListResp(this);
        }
    }

}
