/*
 * Represents a request with no fields at all, so its encoded body is empty. Every instance equals
 * every other, and hashCode returns the constant 0 to stay consistent with that equality.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.Message;

public final class PCS_PullOfflineMsgReq extends Message {

    public PCS_PullOfflineMsgReq() {
    }

    private PCS_PullOfflineMsgReq(Builder builder) {
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PCS_PullOfflineMsgReq;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static final class Builder extends Message.Builder<PCS_PullOfflineMsgReq> {

        public Builder() {
        }

        public Builder(PCS_PullOfflineMsgReq message) {
            super(message);
        }

        @Override
        public PCS_PullOfflineMsgReq build() {
            return new PCS_PullOfflineMsgReq(this);
        }
    }

}
