/*
 * Request for a page of the follow list, built from a required count and a required offset. The
 * Builder collects both values and build() verifies they are set. The private constructor then
 * passes them to the public one before registering the builder with the Wire base class. equals
 * and hashCode use the two fields in tag order.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 获取关注列表请求
 */
public final class GetFollowListReq extends Message {

    /**
     * Defaults for an absent count and offset. The constructor leaves them unused, so unset fields
     * stay null.
     */
    public static final Integer DEFAULT_COUNT = 0;
    public static final Integer DEFAULT_OFFSET = 0;

    /** 关注数量. */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer count;

    /** 拉取关注的偏移量. */
    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer offset;

    public GetFollowListReq(Integer count, Integer offset) {
        this.count = count;
        this.offset = offset;
    }

    private GetFollowListReq(Builder builder) {
        this(builder.count, builder.offset);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetFollowListReq)) return false;
        GetFollowListReq o = (GetFollowListReq) other;
        return equals(count, o.count)
                && equals(offset, o.offset);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: count 30 and offset 60 hash to 30*37+60 = 1170. The result is kept in the
            // inherited cache field.
            result = count != null ? count.hashCode() : 0;
            result = result * 37 + (offset != null ? offset.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFollowListReq> {

        public Integer count;

        public Integer offset;

        public Builder() {
        }

        /**
         * Copies an earlier request so a caller can change only offset and rebuild. A null message
         * leaves both fields unset.
         */
        public Builder(GetFollowListReq message) {
            super(message);
            if (message == null) return;
            this.count = message.count;
            this.offset = message.offset;
        }

        public Builder count(Integer count) {
            this.count = count;
            return this;
        }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        @Override
        public GetFollowListReq build() {
            // Fails if count or offset is null.
            checkRequiredFields();
            return new GetFollowListReq(this);
        }
    }

}
