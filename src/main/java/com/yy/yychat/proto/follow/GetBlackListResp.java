/*
 * Response carrying the black-listed users as a repeated UserInfo list, plus an optional notice
 * text. The constructor stores the list through Wire's immutableCopyOf. The Builder handles its
 * list with copyOf when loading a message and with checkForNulls when a caller sets one. build()
 * has no required fields to check.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 获取黑名单列表返回
 */
public final class GetBlackListResp extends Message {

    /**
     * Empty-list default for a missing user_info. The constructor does not assign it.
     */
    public static final List<UserInfo> DEFAULT_USER_INFO = Collections.emptyList();
    public static final String DEFAULT_MSG = "";

    /** 用户信息.  0~n, 没有时不返回该项. */
    @ProtoField(tag = 1, label = Label.REPEATED)
    public final List<UserInfo> user_info;

    /** 服务器返回给客户端的通知信息. */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    public GetBlackListResp(List<UserInfo> user_info, String msg) {
        this.user_info = immutableCopyOf(user_info);
        this.msg = msg;
    }

    private GetBlackListResp(Builder builder) {
        this(builder.user_info, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetBlackListResp)) return false;
        GetBlackListResp o = (GetBlackListResp) other;
        return equals(user_info, o.user_info)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // An absent list counts as 1, the same value an empty List hashes to, so a null list
            // and an empty list give the same hash. With msg also null the result is 1*37+0 = 37.
            result = user_info != null ? user_info.hashCode() : 1;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetBlackListResp> {

        public List<UserInfo> user_info;

        public String msg;

        public Builder() {
        }

        public Builder(GetBlackListResp message) {
            super(message);
            if (message == null) return;
            // Takes the message's list through Wire's copyOf rather than sharing the message's
            // field.
            this.user_info = copyOf(message.user_info);
            this.msg = message.msg;
        }

        public Builder user_info(List<UserInfo> user_info) {
            // checkForNulls rejects a list that contains null elements, since a repeated field
            // cannot encode a null entry.
            this.user_info = checkForNulls(user_info);
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public GetBlackListResp build() {
            return new GetBlackListResp(this);
        }
    }

}
