/*
 * Wire message holding a required Result, an optional uint32 roomid, a required seat_or_stand
 * flag, an optional signed seat_index and a repeated list of SeatUserInfo at tags 1 to 5. The
 * Builder gathers the values, build checks the required ones, and the private constructor routes
 * through the public one, which stores the list via immutableCopyOf. equals compares lists element
 * by element, and hashCode folds all five fields and caches the result.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserAskSeatAck extends Message {
   
    public static final Integer DEFAULT_ROOMID = 0;
    public static final Boolean DEFAULT_SEAT_OR_STAND = false;
    public static final Integer DEFAULT_SEAT_INDEX = 0;
    /**
     * The constructors do not use these; they only name the values for absent fields.
     */
    public static final List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();
    
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final Result res_code;

    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer roomid;

    @ProtoField(tag = 3, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean seat_or_stand;
    
    /**
     * Declared INT32, not UINT32 like roomid, so a negative index keeps its sign; on the wire a
     * negative int32 takes ten bytes.
     */
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer seat_index;
    
    @ProtoField(tag = 5, label = Label.REPEATED)
    public final List<SeatUserInfo> seat_user_info;
    
    
    public UserAskSeatAck(Result res_code, Integer roomid, Boolean seat_or_stand, 
            Integer seat_index, List<SeatUserInfo> seat_user_info) {
    	
    	this.res_code = res_code;
    	this.roomid = roomid;
    	this.seat_or_stand = seat_or_stand;
    	this.seat_index = seat_index;
    	// The list is stored through immutableCopyOf rather than by direct assignment.
    	this.seat_user_info = immutableCopyOf(seat_user_info);
    }

    private UserAskSeatAck(Builder builder) {
        this(builder.res_code, builder.roomid, builder.seat_or_stand, 
        	builder.seat_index, builder.seat_user_info);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserAskSeatAck)) return false;
        UserAskSeatAck o = (UserAskSeatAck) other;
        return equals(res_code, o.res_code) && equals(roomid, o.roomid)
                && equals(seat_or_stand, o.seat_or_stand) && equals(seat_index, o.seat_index)
                && equals(seat_user_info, o.seat_user_info);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	result = res_code != null ? res_code.hashCode() : 0;
        	result = result * 37 + (roomid != null ? roomid.hashCode() : 0);
	        result = result * 37 + (seat_or_stand != null ? seat_or_stand.hashCode() : 0);
	        result = result * 37 + (seat_index != null ? seat_index.hashCode() : 0);
        	// Falls back to 1, not 0, for a null list. An empty List also hashes to 1, so a null
        	// list and an empty list contribute the same amount.
        	result = result * 37 + (seat_user_info != null ? seat_user_info.hashCode() : 1);
        	hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserAskSeatAck> {

        public Result res_code;
        public Integer roomid;
	    public Boolean seat_or_stand;
	    public Integer seat_index;
	    public List<SeatUserInfo> seat_user_info;

        public Builder() {
        }

        public Builder(UserAskSeatAck message) {
            super(message);
            if (message == null) return;
            this.res_code = message.res_code;
            this.roomid = message.roomid;
            this.seat_or_stand = message.seat_or_stand;
            this.seat_index = message.seat_index;
            // Only the list is taken through copyOf; the scalar fields are passed on as references
            // to boxed values.
            this.seat_user_info = copyOf(message.seat_user_info);
        }
	    
        public Builder res_code(Result res_code) {
            this.res_code = res_code;
            return this;
        }

        public Builder roomid(Integer roomid) {
            this.roomid = roomid;
            return this;
        }
        
	    public Builder seat_or_stand(Boolean seat_or_stand) {
		    this.seat_or_stand = seat_or_stand;
		    return this;
	    }

	    public Builder seat_index(Integer seat_index) {
		    this.seat_index = seat_index;
		    return this;
	    }
	    
	    public Builder seat_user_info(List<SeatUserInfo> seat_user_info) {
	        // checkForNulls screens the list for null elements before it is kept.
	        this.seat_user_info = checkForNulls(seat_user_info);
	        return this;
	    }

        @Override
        public UserAskSeatAck build() {
            // Fails when res_code or seat_or_stand is null; the other three fields may stay unset.
            checkRequiredFields();
            return new UserAskSeatAck(this);
        }
    }
}
