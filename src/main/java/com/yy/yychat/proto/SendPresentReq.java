/*
 * Wire message with an optional roomid and required recv_userid and present_id, uint32 fields at
 * tags 1 to 3. Builder.build runs checkRequiredFields and then the private constructor, which
 * delegates to the public one and calls setBuilder. equals and hashCode compare all three fields.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPresentReq extends Message {
	
    /**
     * The constructors leave an absent field null rather than substituting these values.
     */
    public static final Integer DEFAULT_ROOMID = 0;
    public static final Integer DEFAULT_RECV_USERID = 0;
    public static final Integer DEFAULT_PRESENT_ID = 0;
    
    @ProtoField(tag = 1, type = Datatype.UINT32)
    public final Integer roomid;

    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer recv_userid;

    @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer present_id;
    
    
    /**
     * Assigns directly without the required-field check, so it can create a message that build
     * would reject.
     */
    public SendPresentReq(Integer roomid, Integer recv_userid, Integer present_id) {
    	
    	this.roomid = roomid;
    	this.recv_userid = recv_userid;
    	this.present_id = present_id;
    }

    private SendPresentReq(Builder builder) {
        this(builder.roomid, builder.recv_userid, builder.present_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SendPresentReq)) return false;
        SendPresentReq o = (SendPresentReq) other;
        return equals(roomid, o.roomid)
                && equals(recv_userid, o.recv_userid) && equals(present_id, o.present_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	result = roomid != null ? roomid.hashCode() : 0;
	        // The hash folds fields in order with multiplier 37: roomid 1, recv_userid 2 and
	        // present_id 3 give 1, 39, then 1446. The result is cached unless it is 0.
	        result = result * 37 + (recv_userid != null ? recv_userid.hashCode() : 0);
	        result = result * 37 + (present_id != null ? present_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPresentReq> {

        public Integer roomid;
	    public Integer recv_userid;
	    public Integer present_id;

        public Builder() {
        }

        public Builder(SendPresentReq message) {
            super(message);
            // A null source leaves every builder field null.
            if (message == null) return;
            this.roomid = message.roomid;
            this.recv_userid = message.recv_userid;
	        this.present_id = message.present_id;
        }
	    
        public Builder roomid(Integer roomid) {
            this.roomid = roomid;
            return this;
        }
	    
	    public Builder recv_userid(Integer recv_userid) {
		    this.recv_userid = recv_userid;
		    return this;
	    }

	    public Builder present_id(Integer present_id) {
		    this.present_id = present_id;
		    return this;
	    }

        @Override
        public SendPresentReq build() {
            // Fails if recv_userid or present_id is null; a null roomid passes.
            checkRequiredFields();
            return new SendPresentReq(this);
        }
    }
}
