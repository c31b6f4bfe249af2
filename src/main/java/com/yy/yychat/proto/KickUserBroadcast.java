/*
 * Defines an immutable Wire protobuf broadcast announcing that one user was kicked, with that
 * user's id and the SeatUserInfo list that follows. The nested Builder gathers both values;
 * build() checks required fields and then hands itself to the private constructor, which delegates
 * to the public one. equals and hashCode work over the same two fields, with the hash cached after
 * the first call.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class KickUserBroadcast extends Message {

    /**
     * Declared default only; the constructor stores a null kick_user_id unchanged.
     */
    public final static Integer DEFAULT_KICK_USER_ID = 0;
    public final static List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();

    /**
     * REQUIRED and UINT32, held in a signed Integer, so an id above Integer.MAX_VALUE reads as
     * negative.
     */
    @ProtoField(tag = 1, label = REQUIRED, type = UINT32)
    public final Integer kick_user_id;

    @ProtoField(tag = 2, label = REPEATED)
    public final List<SeatUserInfo> seat_user_info;

    public KickUserBroadcast(Integer kick_user_id, List<SeatUserInfo> seat_user_info) {
        this.kick_user_id = kick_user_id;
        this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private KickUserBroadcast(Builder builder) {
        this(builder.kick_user_id, builder.seat_user_info);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof KickUserBroadcast)) return false;
        KickUserBroadcast o = (KickUserBroadcast) obj;
        return equals(kick_user_id, o.kick_user_id)
                && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: kick_user_id 5 with an empty seat list gives 5*37+1 = 186, since an Integer
            // hashes to its value and an empty List to 1.
            result = kick_user_id != null ? kick_user_id.hashCode() : 0;
            result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<KickUserBroadcast> {

        public Integer kick_user_id;
        public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(KickUserBroadcast message) {
            super(message);
            if (message == null) return;
            this.kick_user_id = message.kick_user_id;
            this.seat_user_info = copyOf(message.seat_user_info);
        }

        public final Builder kick_user_id(Integer kick_user_id) {
            this.kick_user_id = kick_user_id;
            return this;
        }

        public final Builder seat_user_info(List<SeatUserInfo> seat_user_info) {
            this.seat_user_info = checkForNulls(seat_user_info);
            return this;
        }

        @Override
        public final KickUserBroadcast build() {
            // Fails on a builder without kick_user_id before any message is made.
            checkRequiredFields();
            return new KickUserBroadcast(this);
        }
    }

}
