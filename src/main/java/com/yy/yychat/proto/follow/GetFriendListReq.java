/*
 * Holds a paged friend-list request of two unsigned 32-bit fields, count and offset, both marked
 * required on the wire. Instances are immutable: the nested Builder collects values, and build()
 * checks the required fields before handing itself to the private constructor, which copies both
 * values and passes the builder to setBuilder.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetFriendListReq extends Message {

    public static final Integer DEFAULT_COUNT = 0;
    public static final Integer DEFAULT_OFFSET = 0;

    /**
     * Tag 1 is encoded as an unsigned 32-bit varint but held as a signed Integer, so values above
     * Integer.MAX_VALUE read back negative.
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer count;

    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer offset;

    public GetFriendListReq(Integer count, Integer offset) {
        this.count = count;
        this.offset = offset;
    }

    private GetFriendListReq(Builder builder) {
        this(builder.count, builder.offset);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetFriendListReq)) return false;
        GetFriendListReq o = (GetFriendListReq) other;
        return equals(count, o.count)
                && equals(offset, o.offset);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and a computed result of 0 is
        // recomputed on every call. Example: count 5 and offset 10 give 5 * 37 + 10 = 195.
        int result = hashCode;
        if (result == 0) {
            result = count != null ? count.hashCode() : 0;
            result = result * 37 + (offset != null ? offset.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFriendListReq> {

        public Integer count;
        public Integer offset;

        public Builder() {
        }

        public Builder(GetFriendListReq message) {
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
        public GetFriendListReq build() {
            // Rejects the builder if count or offset is still null, so a request is never built
            // without both.
            checkRequiredFields();
            return new GetFriendListReq(this);
        }
    }

}
