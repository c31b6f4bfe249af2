/*
 * Wire message with an optional uint32 roomid, a required boolean seat_or_stand and an optional
 * signed seat_index at tags 1 to 3. Builder.build checks that seat_or_stand is set before the
 * private constructor passes the builder's values to the public one and calls setBuilder. equals
 * and hashCode both use all three fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserAskSeatReq extends Message {
	
    /**
     * Absent fields stay null in the message; the constructors do not apply these constants.
     */
    public static final Integer DEFAULT_ROOMID = 0;
    public static final Boolean DEFAULT_SEAT_OR_STAND = false;
    public static final Integer DEFAULT_SEAT_INDEX = 0;
    

    @ProtoField(tag = 1, type = Datatype.UINT32)
    public final Integer roomid;

    // 申请上麦/下麦标志 
    @ProtoField(tag = 2, type = Datatype.BOOL, label = Label.REQUIRED)
    public final Boolean seat_or_stand;
    
    // 申请的具体麦位
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer seat_index;
    
    
    /**
     * Stores the values as given, with no check that the required seat_or_stand is present.
     */
    public UserAskSeatReq(Integer roomid, Boolean seat_or_stand, Integer seat_index) {
    	
    	this.roomid = roomid;
    	this.seat_or_stand = seat_or_stand;
    	this.seat_index = seat_index;
    }

    private UserAskSeatReq(Builder builder) {
        this(builder.roomid, builder.seat_or_stand, builder.seat_index);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserAskSeatReq)) return false;
        UserAskSeatReq o = (UserAskSeatReq) other;
        return equals(roomid, o.roomid) 
        		&& equals(seat_or_stand, o.seat_or_stand) && equals(seat_index, o.seat_index);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	result = roomid != null ? roomid.hashCode() : 0;
	        // Boolean hashes as 1231 for true and 1237 for false; roomid 5, seat_or_stand true and
	        // seat_index 2 give 5, 1416, then 52394.
	        result = result * 37 + (seat_or_stand != null ? seat_or_stand.hashCode() : 0);
	        result = result * 37 + (seat_index != null ? seat_index.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserAskSeatReq> {

        public Integer roomid;
	    public Boolean seat_or_stand;
	    public Integer seat_index;

        public Builder() {
        }

        public Builder(UserAskSeatReq message) {
            super(message);
            // A null message gives a builder with all fields null.
            if (message == null) return;
            this.roomid = message.roomid;
	        this.seat_or_stand = message.seat_or_stand;
	        this.seat_index = message.seat_index;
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

        @Override
        public UserAskSeatReq build() {
            // checkRequiredFields fails here only when seat_or_stand is null.
            checkRequiredFields();
            return new UserAskSeatReq(this);
        }
    }
}
