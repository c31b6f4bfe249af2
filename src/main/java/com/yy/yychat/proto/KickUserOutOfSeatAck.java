/*
 * Defines an immutable Wire protobuf reply to a request to remove a user from a seat, holding a
 * required Result and the updated SeatUserInfo list. It has the same layout as KickUserAck:
 * chained Builder setters, a build() that checks required fields, and a private constructor that
 * delegates to the public one and then registers the builder. equals and hashCode cover both
 * fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class KickUserOutOfSeatAck extends Message {

    /**
     * Not applied automatically; the field gets whatever immutableCopyOf returns for the builder's
     * list.
     */
    public final static List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();

    @ProtoField(tag = 1, label = REQUIRED)
    public final Result res_code;

    @ProtoField(tag = 2, label = REPEATED)
    public final List<SeatUserInfo> seat_user_info;

    public KickUserOutOfSeatAck(Result res_code, List<SeatUserInfo> seat_user_info) {
        this.res_code = res_code;
        this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private KickUserOutOfSeatAck(Builder builder) {
        this(builder.res_code, builder.seat_user_info);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof KickUserOutOfSeatAck)) return false;
        KickUserOutOfSeatAck o = (KickUserOutOfSeatAck) obj;
        return equals(res_code, o.res_code)
                && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // 0 stands for a missing res_code and 1 for a null seat list, matching how an empty
            // List hashes, so absent and empty lists cannot be told apart by hash alone.
            result = res_code != null ? res_code.hashCode() : 0;
            result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<KickUserOutOfSeatAck> {

        public Result res_code;
        public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(KickUserOutOfSeatAck message) {
            super(message);
            // A null message leaves the builder blank.
            if (message == null) return;
            this.res_code = message.res_code;
            this.seat_user_info = copyOf(message.seat_user_info);
        }

        public final Builder res_code(Result res_code) {
            this.res_code = res_code;
            return this;
        }

        public final Builder seat_user_info(List<SeatUserInfo> seat_user_info) {
            this.seat_user_info = checkForNulls(seat_user_info);
            return this;
        }

        @Override
        public final KickUserOutOfSeatAck build() {
            // checkRequiredFields comes first because res_code is REQUIRED.
            checkRequiredFields();
            return new KickUserOutOfSeatAck(this);
        }
    }

}
