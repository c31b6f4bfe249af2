/*
 * Wraps one required result code for follow-service replies, encoded as an enum field under tag 1.
 * The Builder sets resp_code, and build() checks that it is present before creating the immutable
 * header.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ResponseHeader extends Message {

    /**
     * kRespOk is the declared default, but a new Builder starts with resp_code null, so build()
     * still needs an explicit resp_code() call.
     */
    public static final RespCode DEFAULT_RESP_CODE = RespCode.kRespOk;

    @ProtoField(tag = 1, type = Datatype.ENUM, label = Label.REQUIRED)
    public final RespCode resp_code;

    public ResponseHeader(RespCode resp_code) {
        this.resp_code = resp_code;
    }

    private ResponseHeader(Builder builder) {
        this(builder.resp_code);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ResponseHeader)) return false;
        ResponseHeader o = (ResponseHeader) other;
        return equals(resp_code, o.resp_code);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // This uses the enum's identity hash, which can change between JVM runs, so the value
            // is only meaningful within one process.
            result = resp_code != null ? resp_code.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ResponseHeader> {

        public RespCode resp_code;

        public Builder() {
        }

        public Builder(ResponseHeader message) {
            super(message);
            if (message == null) return;
            this.resp_code = message.resp_code;
        }

        public Builder resp_code(RespCode resp_code) {
            this.resp_code = resp_code;
            return this;
        }

        @Override
        public ResponseHeader build() {
            checkRequiredFields();
            return new ResponseHeader(this);
        }
    }

}
