/*
 * Defines an immutable Wire protobuf message that answers a multi-user kick. It carries a required
 * Result, the kicked user ids, a flag for kicking all tourists, a tourist count and a list of
 * SeatUserInfo entries. Instances come from the public constructor or from the nested Builder,
 * whose chained setters fill public fields and whose build() checks required fields before passing
 * itself to the private constructor. equals and hashCode cover the same five fields, and hashCode
 * caches its result in the inherited hashCode field.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class KickMutilUserAck extends Message {

    /**
     * Default values for the optional and repeated fields; the constructor never applies them, so
     * an unset is_kick_all_tourist or kick_tourist_num stays null rather than false or 0.
     */
    public final static List<Integer> DEFAULT_KICK_USER_LIST = Collections.emptyList();
    public final static Boolean DEFAULT_IS_KICK_ALL_TOURIST = false;
    public final static Integer DEFAULT_KICK_TOURIST_NUM = 0;
    public final static List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();

    /**
     * The only REQUIRED field, so it is the one build() insists on before a message is made.
     */
    @ProtoField(tag = 1, label = REQUIRED)
    public final Result res_code;

    /**
     * UINT32 ids travel in a signed Java Integer, so an id above Integer.MAX_VALUE reads back as a
     * negative number.
     */
    @ProtoField(tag = 2, label = REPEATED, type = UINT32)
    public final List<Integer> kick_user_list;

    @ProtoField(tag = 3, type = BOOL)
    public final Boolean is_kick_all_tourist;

    @ProtoField(tag = 4, type = UINT32)
    public final Integer kick_tourist_num;

    @ProtoField(tag = 5, label = REPEATED)
    public final List<SeatUserInfo> seat_user_info;

    public KickMutilUserAck(Result res_code, List<Integer> kick_user_list, Boolean is_kick_all_tourist, Integer kick_tourist_num, List<SeatUserInfo> seat_user_info) {
        this.res_code = res_code;
        this.kick_user_list = immutableCopyOf(kick_user_list);
        this.is_kick_all_tourist = is_kick_all_tourist;
        this.kick_tourist_num = kick_tourist_num;
        this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private KickMutilUserAck(Builder builder) {
        this(builder.res_code, builder.kick_user_list, builder.is_kick_all_tourist, builder.kick_tourist_num, builder.seat_user_info);
        // The delegating this(...) call must come first in Java, so setBuilder runs only after
        // every field has been assigned.
        setBuilder(builder);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof KickMutilUserAck)) return false;
        KickMutilUserAck o = (KickMutilUserAck) obj;
        return equals(res_code, o.res_code)
                && equals(kick_user_list, o.kick_user_list)
                && equals(is_kick_all_tourist, o.is_kick_all_tourist)
                && equals(kick_tourist_num, o.kick_tourist_num)
                && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public final int hashCode() {
        // A value of 0 means not yet computed; null lists count as 1 and null scalars as 0, and a
        // message whose hash works out to exactly 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = res_code != null ? res_code.hashCode() : 0;
            result = result * 37 + (kick_user_list != null ? kick_user_list.hashCode() : 1);
            result = result * 37 + (is_kick_all_tourist != null ? is_kick_all_tourist.hashCode() : 0);
            result = result * 37 + (kick_tourist_num != null ? kick_tourist_num.hashCode() : 0);
            result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<KickMutilUserAck> {

        public Result res_code;
        public List<Integer> kick_user_list;
        public Boolean is_kick_all_tourist;
        public Integer kick_tourist_num;
        public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(KickMutilUserAck message) {
            super(message);
            // super(message) runs before this check, so a null message yields a builder with every
            // field null.
            if (message == null) return;
            this.res_code = message.res_code;
            this.kick_user_list = copyOf(message.kick_user_list);
            this.is_kick_all_tourist = message.is_kick_all_tourist;
            this.kick_tourist_num = message.kick_tourist_num;
            this.seat_user_info = copyOf(message.seat_user_info);
        }

        public final Builder res_code(Result res_code) {
            this.res_code = res_code;
            return this;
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
        public final KickMutilUserAck build() {
            // Running checkRequiredFields first means a builder with res_code unset fails here
            // instead of producing a message.
            checkRequiredFields();
            return new KickMutilUserAck(this);
        }
    }

}
