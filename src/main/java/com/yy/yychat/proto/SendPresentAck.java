/*
 * Wire message with one required Result at tag 1. A Builder collects res_code, and build runs
 * checkRequiredFields before handing itself to the private constructor, which delegates to the
 * public one and then calls setBuilder. Only the public constructor assigns the field without that
 * check.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPresentAck extends Message {

    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final Result res_code;
    
    public SendPresentAck(Result res_code) {
    	this.res_code = res_code;
    }

    private SendPresentAck(Builder builder) {
        this(builder.res_code);
        setBuilder(builder);
    }
    
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SendPresentAck)) return false;
        return equals(res_code, ((SendPresentAck) other).res_code);
    }

    @Override
    public int hashCode() {
        // The base class caches the hash in hashCode, with 0 meaning not yet computed; a null
        // res_code hashes to 0, so the hash is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = res_code != null ? res_code.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPresentAck> {

        public Result res_code;

        public Builder() {
        }

        public Builder(SendPresentAck message) {
            super(message);
            if (message == null) return;
            this.res_code = message.res_code;
        }

        public Builder res_code(Result res_code) {
            this.res_code = res_code;
            return this;
        }

        @Override
        public SendPresentAck build() {
            checkRequiredFields();
            return new SendPresentAck(this);
        }
    }
}
