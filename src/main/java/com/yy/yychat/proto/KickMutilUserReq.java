/*
 * Defines an immutable Wire protobuf request to kick several users, carrying the target user ids
 * and a flag for kicking all tourists. Neither field is REQUIRED, so the nested Builder's build()
 * passes straight to the private constructor, and equals and hashCode both cover the two fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;

public final class KickMutilUserReq extends Message {

    public final static List<Integer> DEFAULT_KICK_USER_LIST = Collections.emptyList();
    /**
     * Not applied by the constructor; an unset flag remains null, which hashCode counts as 0.
     */
    public final static Boolean DEFAULT_IS_KICK_ALL_TOURIST = false;

    /**
     * UINT32 ids held in signed Integers; ids past Integer.MAX_VALUE show as negative.
     */
    @ProtoField(tag = 1, label = REPEATED, type = UINT32)
    public final List<Integer> kick_user_list;

    @ProtoField(tag = 2, type = BOOL)
    public final Boolean is_kick_all_tourist;

    public KickMutilUserReq(List<Integer> kick_user_list, Boolean is_kick_all_tourist) {
        this.kick_user_list = immutableCopyOf(kick_user_list);
        this.is_kick_all_tourist = is_kick_all_tourist;
    }

    private KickMutilUserReq(Builder builder) {
        this(builder.kick_user_list, builder.is_kick_all_tourist);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof KickMutilUserReq)) return false;
        KickMutilUserReq o = (KickMutilUserReq) obj;
        return equals(kick_user_list, o.kick_user_list)
                && equals(is_kick_all_tourist, o.is_kick_all_tourist);
    }

    @Override
    public final int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: kick_user_list [7] hashes to 31*1+7 = 38 by the List contract, and with
            // is_kick_all_tourist true (Boolean hash 1231) the result is 38*37+1231 = 2637, which
            // is cached because it is non-zero.
            result = kick_user_list != null ? kick_user_list.hashCode() : 1;
            result = result * 37 + (is_kick_all_tourist != null ? is_kick_all_tourist.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<KickMutilUserReq> {

        public List<Integer> kick_user_list;
        public Boolean is_kick_all_tourist;

        public Builder() {
        }

        public Builder(KickMutilUserReq message) {
            super(message);
            if (message == null) return;
            this.kick_user_list = copyOf(message.kick_user_list);
            this.is_kick_all_tourist = message.is_kick_all_tourist;
        }

        public final Builder kick_user_list(List<Integer> kick_user_list) {
            // The list is screened by checkForNulls before storage, whereas the Boolean setter
            // accepts null.
            this.kick_user_list = checkForNulls(kick_user_list);
            return this;
        }

        public final Builder is_kick_all_tourist(Boolean is_kick_all_tourist) {
            this.is_kick_all_tourist = is_kick_all_tourist;
            return this;
        }

        @Override
        public final KickMutilUserReq build() {
            return new KickMutilUserReq(this);
        }
    }

}
