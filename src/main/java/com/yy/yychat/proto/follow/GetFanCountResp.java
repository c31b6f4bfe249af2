/*
 * Response to a fan-count query, echoing the queried uid together with its fan count and an
 * optional notice text. uid and count are required, so Builder.build() checks them before handing
 * all three values to the constructor. msg may be null. equals compares the three fields, and
 * hashCode folds them in the same order.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 获取粉丝数量时返回.
 */
public final class GetFanCountResp extends Message {


    /**
     * Defaults for absent fields. The constructor does not apply them, so a missing field is null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Integer DEFAULT_COUNT = 0;
    public static final String DEFAULT_MSG = "";

    /** 用户ID. 获取该UID的粉丝数量. */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /** 粉丝数量. */
    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer count;

    /** 服务器返回给客户端的通知信息. */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String msg;

    /**
     * The public constructor checks nothing, so code that calls it directly can leave uid or count
     * null.
     */
    public GetFanCountResp(Long uid, Integer count, String msg) {
        this.uid = uid;
        this.count = count;
        this.msg = msg;
    }

    private GetFanCountResp(Builder builder) {
        this(builder.uid, builder.count, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetFanCountResp)) return false;
        GetFanCountResp o = (GetFanCountResp) other;
        return equals(uid, o.uid)
                && equals(count, o.count)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        // Example: uid 7, count 3 and msg null give (7*37+3)*37+0 = 262*37 = 9694.
        int result = hashCode;
        if (result == 0) {
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (count != null ? count.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFanCountResp> {

        public Long uid;

        public Integer count;

        public String msg;

        public Builder() {
        }

        public Builder(GetFanCountResp message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.count = message.count;
            this.msg = message.msg;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public GetFanCountResp build() {
            // Rejects a builder that is missing uid or count. msg is optional and is not checked.
            checkRequiredFields();
            return new GetFanCountResp(this);
        }
    }

}
