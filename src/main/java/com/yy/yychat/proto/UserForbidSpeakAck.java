/*
 * Wire message with a required Result and is_forbid flag, an optional uint32 forbid_time and a
 * repeated SeatUserInfo list at tags 1 to 4. A Builder collects the values and build enforces the
 * two required fields. The private constructor then passes them to the public one, which stores
 * the list through immutableCopyOf, and afterwards calls setBuilder. equals and the cached
 * hashCode cover all four fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserForbidSpeakAck extends Message {
	
    /**
     * None of these is assigned by the constructors; an unset field remains null.
     */
    public static final Boolean DEFAULT_IS_FORBID = false;
    public static final Integer DEFAULT_FORBID_TIME = 0;
    public static final List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();
    

    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final Result res_code;
    
    // 禁言/解禁言
    @ProtoField(tag = 2, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean is_forbid;
    
    // 禁言时长
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer forbid_time;    
    
    // 本房间的麦位用户列表信息
    @ProtoField(tag = 4, label = Label.REPEATED)
    public final List<SeatUserInfo> seat_user_info;
    
    
    /**
     * Builds without checking the required fields, so res_code or is_forbid may be null here.
     */
    public UserForbidSpeakAck(Result res_code, Boolean is_forbid, Integer forbid_time,
            List<SeatUserInfo> seat_user_info) {
    	
    	this.res_code = res_code;
    	this.is_forbid = is_forbid;
    	this.forbid_time = forbid_time;
    	// The list is kept through immutableCopyOf rather than by direct assignment.
    	this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private UserForbidSpeakAck(Builder builder) {
        this(builder.res_code, builder.is_forbid, builder.forbid_time, builder.seat_user_info);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserForbidSpeakAck)) return false;
        UserForbidSpeakAck o = (UserForbidSpeakAck) other;
        return equals(res_code, o.res_code) && equals(is_forbid, o.is_forbid)
                && equals(forbid_time, o.forbid_time) && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	result = res_code != null ? res_code.hashCode() : 0;
        	result = result * 37 + (is_forbid != null ? is_forbid.hashCode() : 0);
	        result = result * 37 + (forbid_time != null ? forbid_time.hashCode() : 0);
	        // A null list adds 1, the same as an empty List's hash; with every field null the
	        // result is ((0*37+0)*37+0)*37+1 = 1.
	        result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserForbidSpeakAck> {

        public Result res_code;
        public Boolean is_forbid;
	    public Integer forbid_time;
	    public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(UserForbidSpeakAck message) {
            super(message);
            if (message == null) return;
            this.res_code = message.res_code;
	        this.is_forbid = message.is_forbid;
	        this.forbid_time = message.forbid_time;
	        // Only the list passes through copyOf; the other fields are boxed values copied as
	        // references.
	        this.seat_user_info = copyOf(message.seat_user_info);
        }

	    public Builder res_code(Result res_code) {
		    this.res_code = res_code;
		    return this;
	    }

        public Builder is_forbid(Boolean is_forbid) {
            this.is_forbid = is_forbid;
            return this;
        }
        
	    public Builder forbid_time(Integer forbid_time) {
	        this.forbid_time = forbid_time;
	        return this;
	    }
	    
	    public Builder seat_user_info(List<SeatUserInfo> seat_user_info) {
	        // checkForNulls screens the list for null elements before storing it.
	        this.seat_user_info = checkForNulls(seat_user_info);
	        return this;
	    }

        @Override
        public UserForbidSpeakAck build() {
            // Fails when res_code or is_forbid is null; forbid_time and seat_user_info are
            // optional.
            checkRequiredFields();
            return new UserForbidSpeakAck(this);
        }
    }
}
