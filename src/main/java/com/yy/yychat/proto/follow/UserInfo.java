/*
 * Describes one user entry with a required unsigned 64-bit uid and an optional unsigned 32-bit
 * update_time. GetFriendListResp carries lists of these entries. The Builder fills the fields, and
 * build() requires uid before it calls the private constructor.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserInfo extends Message {

    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_UPDATE_TIME = 0;

    /**
     * Held as a signed Long, so a uid above Long.MAX_VALUE reads back negative.
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer update_time;

    public UserInfo(Long uid, Integer update_time) {
        this.uid = uid;
        this.update_time = update_time;
    }

    private UserInfo(Builder builder) {
        this(builder.uid, builder.update_time);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserInfo)) return false;
        UserInfo o = (UserInfo) other;
        return equals(uid, o.uid)
                && equals(update_time, o.update_time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Long.hashCode folds the high and low 32 bits together. With uid 7 and update_time
            // 100 the result is 7 * 37 + 100 = 359.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (update_time != null ? update_time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserInfo> {

        public Long uid;
        public Integer update_time;

        public Builder() {
        }

        public Builder(UserInfo message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.update_time = message.update_time;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder update_time(Integer update_time) {
            this.update_time = update_time;
            return this;
        }

        @Override
        public UserInfo build() {
            // Only uid is checked here, so update_time may remain null.
            checkRequiredFields();
            return new UserInfo(this);
        }
    }

}
