/*
 * Wire message carrying an optional roomid and required send_userid, recv_userid and present_id,
 * all encoded as uint32 at tags 1 to 4. Instances come from the public constructor or from
 * Builder.build, which checks the three required fields before the private constructor copies the
 * builder's values. equals and the cached hashCode both cover all four fields, so they agree.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendPresentBroadcast extends Message {
	
    /**
     * Nothing in this class applies these; an unset field stays null in the message, and these
     * give the value it stands for.
     */
    public static final Integer DEFAULT_ROOMID = 0;
    public static final Integer DEFAULT_SEND_USERID = 0;
    public static final Integer DEFAULT_RECV_USERID = 0;
    public static final Integer DEFAULT_PRESENT_ID = 0;
    
    /**
     * Java has no unsigned int, so a uint32 value above 2147483647 shows up here as a negative
     * Integer.
     */
    @ProtoField(tag = 1, type = Datatype.UINT32)
    public final Integer roomid;

    @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer send_userid;
    
    @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer recv_userid;

    @ProtoField(tag = 4, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer present_id;
    
    
    public SendPresentBroadcast(Integer roomid, Integer send_userid, Integer recv_userid, 
            Integer present_id) {
    	
    	this.roomid = roomid;
    	this.send_userid = send_userid;
    	this.recv_userid = recv_userid;
    	this.present_id = present_id;
    }

    private SendPresentBroadcast(Builder builder) {
        this(builder.roomid, builder.send_userid, builder.recv_userid, builder.present_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SendPresentBroadcast)) return false;
        SendPresentBroadcast o = (SendPresentBroadcast) other;
        return equals(roomid, o.roomid)
                && equals(send_userid, o.send_userid) && equals(recv_userid, o.recv_userid)
                && equals(present_id, o.present_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
        	result = roomid != null ? roomid.hashCode() : 0;
        	// Fields are folded in order with multiplier 37; roomid 1, send_userid 2, recv_userid
        	// 3 and present_id 4 give 1, 39, 1446, then 53506.
        	result = result * 37 + (send_userid != null ? send_userid.hashCode() : 0);
	        result = result * 37 + (recv_userid != null ? recv_userid.hashCode() : 0);
	        result = result * 37 + (present_id != null ? present_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendPresentBroadcast> {

        public Integer roomid;
	    public Integer send_userid;
	    public Integer recv_userid;
	    public Integer present_id;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise every field is copied, so one field
         * can be changed and the message rebuilt.
         */
        public Builder(SendPresentBroadcast message) {
            super(message);
            if (message == null) return;
            this.roomid = message.roomid;
            this.send_userid = message.send_userid;
            this.recv_userid = message.recv_userid;
	        this.present_id = message.present_id;
        }
	    
        public Builder roomid(Integer roomid) {
            this.roomid = roomid;
            return this;
        }

        public Builder send_userid(Integer send_userid) {
            this.send_userid = send_userid;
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
        public SendPresentBroadcast build() {
            // Fails when send_userid, recv_userid or present_id is null; roomid may stay unset.
            checkRequiredFields();
            return new SendPresentBroadcast(this);
        }
    }
}
