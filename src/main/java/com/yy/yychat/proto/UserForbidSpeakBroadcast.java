/*
 * Wire message with a required uint32 forbid_user_id and is_forbid flag, an optional uint32
 * forbid_time and a repeated SeatUserInfo list at tags 1 to 4. Values flow from a Builder through
 * build, which checks the two required fields, into the private constructor. That constructor
 * delegates to the public one, which stores the list through immutableCopyOf, and then calls
 * setBuilder. equals and hashCode compare all four fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserForbidSpeakBroadcast extends Message {
		
    /**
     * The constructors do not read these; a field left unset stays null in the message.
     */
    public static final Integer DEFAULT_FORBID_USER_ID = 0;
    public static final Boolean DEFAULT_IS_FORBID = false;
    public static final Integer DEFAULT_FORBID_TIME = 0;
    public static final List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();

    // 禁言用户id
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer forbid_user_id;
    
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
     * Assigns with no required-field check, unlike the build path.
     */
    public UserForbidSpeakBroadcast(Integer forbid_user_id, Boolean is_forbid, 
            Integer forbid_time, List<SeatUserInfo> seat_user_info) {
    	
    	this.forbid_user_id = forbid_user_id;
    	this.is_forbid = is_forbid;
    	this.forbid_time = forbid_time;
    	this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private UserForbidSpeakBroadcast(Builder builder) {
        this(builder.forbid_user_id, builder.is_forbid, builder.forbid_time, builder.seat_user_info);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserForbidSpeakBroadcast)) return false;
        UserForbidSpeakBroadcast o = (UserForbidSpeakBroadcast) other;
        return equals(forbid_user_id, o.forbid_user_id) && equals(is_forbid, o.is_forbid)
                && equals(forbid_time, o.forbid_time) && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public int hashCode() {
        // The base class field hashCode caches the result with 0 marking it unset, so a hash of
        // exactly 0 is computed again on each call.
        int result = hashCode;
        if (result == 0) {
        	// Fields fold in order with multiplier 37. forbid_user_id 7, is_forbid false (1237),
        	// forbid_time 0 and a null list give 7, 1496, 55352, then 2048025.
        	result = forbid_user_id != null ? forbid_user_id.hashCode() : 0;
        	result = result * 37 + (is_forbid != null ? is_forbid.hashCode() : 0);
	        result = result * 37 + (forbid_time != null ? forbid_time.hashCode() : 0);
	        result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserForbidSpeakBroadcast> {

        public Integer forbid_user_id;
        public Boolean is_forbid;
	    public Integer forbid_time;
	    public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(UserForbidSpeakBroadcast message) {
            super(message);
            // With a null message the builder starts empty.
            if (message == null) return;
            this.forbid_user_id = message.forbid_user_id;
            this.is_forbid = message.is_forbid;
	        this.forbid_time = message.forbid_time;
	        // The list alone goes through copyOf; the scalar fields are copied as references to
	        // boxed values.
	        this.seat_user_info = copyOf(message.seat_user_info);
        }
	    
        public Builder forbid_user_id(Integer forbid_user_id) {
            this.forbid_user_id = forbid_user_id;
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
	        // checkForNulls screens the list for null elements before it is kept.
	        this.seat_user_info = checkForNulls(seat_user_info);
	        return this;
	    }

        @Override
        public UserForbidSpeakBroadcast build() {
            // Fails when forbid_user_id or is_forbid is null.
            checkRequiredFields();
            return new UserForbidSpeakBroadcast(this);
        }
    }
}
