/*
 * Request message for one user's fan count, carrying a single required uint64 uid. The Builder
 * sets it, and build() refuses to construct the message while uid is null.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 获取粉丝数量的请求
 */
public final class GetFanCountReq extends Message {

    /**
     * Fallback for an absent uid. The class does not apply it, so an unset uid stays null.
     */
    public static final Long DEFAULT_UID = 0L;

    /** 用户ID. 获取该UID的粉丝数量. */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    public GetFanCountReq(Long uid) {
        this.uid = uid;
    }

    private GetFanCountReq(Builder builder) {
        this(builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetFanCountReq)) return false;
        GetFanCountReq o = (GetFanCountReq) other;
        return equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Long.hashCode folds the high and low 32 bits together, so uid 5 hashes to 5. The
            // value is cached after the first non-zero result.
            result = uid != null ? uid.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFanCountReq> {

        public Long uid;

        public Builder() {
        }

        public Builder(GetFanCountReq message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public GetFanCountReq build() {
            // Fails when uid was never set.
            checkRequiredFields();
            return new GetFanCountReq(this);
        }
    }

}
