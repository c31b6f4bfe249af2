/*
 * Defines an immutable Wire protobuf message that broadcasts the outcome of a multi-user kick:
 * kicked user ids, whether all tourists were kicked, a tourist count and the resulting
 * SeatUserInfo list. It mirrors KickMutilUserAck without the result code, so no field is REQUIRED.
 * Callers either use the public constructor or fill the nested Builder through chained setters and
 * call build(), which hands the builder to the private constructor. equals and hashCode cover the
 * same four fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;

public final class KickMutilUserBroadcast extends Message {

    /**
     * Declared defaults only; fields left unset are not replaced by these, because the constructor
     * takes builder values as given.
     */
    public final static List<Integer> DEFAULT_KICK_USER_LIST = Collections.emptyList();
    public final static Boolean DEFAULT_IS_KICK_ALL_TOURIST = false;
    public final static Integer DEFAULT_KICK_TOURIST_NUM = 0;
    public final static List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();

    @ProtoField(tag = 1, label = REPEATED, type = UINT32)
    public final List<Integer> kick_user_list;

    @ProtoField(tag = 2, type = BOOL)
    public final Boolean is_kick_all_tourist;

    @ProtoField(tag = 3, type = UINT32)
    public final Integer kick_tourist_num;

    @ProtoField(tag = 4, label = REPEATED)
    public final List<SeatUserInfo> seat_user_info;

    public KickMutilUserBroadcast(List<Integer> kick_user_list, Boolean is_kick_all_tourist, Integer kick_tourist_num, List<SeatUserInfo> seat_user_info) {
        this.kick_user_list = immutableCopyOf(kick_user_list);
        this.is_kick_all_tourist = is_kick_all_tourist;
        this.kick_tourist_num = kick_tourist_num;
        this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private KickMutilUserBroadcast(Builder builder) {
        this(builder.kick_user_list, builder.is_kick_all_tourist, builder.kick_tourist_num, builder.seat_user_info);
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof KickMutilUserBroadcast)) return false;
        KickMutilUserBroadcast o = (KickMutilUserBroadcast) obj;
        return equals(kick_user_list, o.kick_user_list)
                && equals(is_kick_all_tourist, o.is_kick_all_tourist)
                && equals(kick_tourist_num, o.kick_tourist_num)
                && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public final int hashCode() {
        // 0 marks an uncomputed hash, so the fields are combined once and then cached in the
        // inherited field.
        int result = hashCode;
        if (result == 0) {
            // The hash starts from the list, where null and an empty list both give 1 because an
            // empty List hashes to 1. Example: an empty kick list, is_kick_all_tourist true
            // (1231), kick_tourist_num 3 and an empty seat list give ((1*37+1231)*37+3)*37+1 =
            // 1736004.
            result = kick_user_list != null ? kick_user_list.hashCode() : 1;
            result = result * 37 + (is_kick_all_tourist != null ? is_kick_all_tourist.hashCode() : 0);
            result = result * 37 + (kick_tourist_num != null ? kick_tourist_num.hashCode() : 0);
            result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<KickMutilUserBroadcast> {

        public List<Integer> kick_user_list;
        public Boolean is_kick_all_tourist;
        public Integer kick_tourist_num;
        public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(KickMutilUserBroadcast message) {
            super(message);
            // A null message leaves every builder field null after the base constructor has run.
            if (message == null) return;
            this.kick_user_list = copyOf(message.kick_user_list);
            this.is_kick_all_tourist = message.is_kick_all_tourist;
            this.kick_tourist_num = message.kick_tourist_num;
            this.seat_user_info = copyOf(message.seat_user_info);
        }

        public final Builder kick_user_list(List<Integer> kick_user_list) {
            this.kick_user_list = checkForNulls(kick_user_list);
            return this;
        }

        public final Builder is_kick_all_tourist(Boolean is_kick_all_tourist) {
            this.is_kick_all_tourist = is_kick_all_tourist;
            return this;
        }

        public final Builder kick_tourist_num(Integer kick_tourist_num) {
            this.kick_tourist_num = kick_tourist_num;
            return this;
        }

        public final Builder seat_user_info(List<SeatUserInfo> seat_user_info) {
            this.seat_user_info = checkForNulls(seat_user_info);
            return this;
        }

        @Override
        public final KickMutilUserBroadcast build() {
            // No field is REQUIRED here, so build() skips checkRequiredFields and constructs
            // directly, even from an untouched builder.
            return new KickMutilUserBroadcast(this);
        }
    }

}
