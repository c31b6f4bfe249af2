/*
 * Immutable Wire protobuf message with one required uint32 field, the id of the user to take off a
 * seat. A caller either fills a Builder and calls build(), which enforces the required field, or
 * calls the public constructor, which checks nothing and accepts null. equals and hashCode look
 * only at that id.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KickUserOutOfSeatReq extends Message
{
	public static final Integer DEFAULT_KICK_USER_ID = Integer.valueOf(0);
	
	@ProtoField(tag=1, type=Datatype.UINT32, label=Label.REQUIRED)
	public final Integer kick_user_id;
	
	public KickUserOutOfSeatReq(Integer kick_user_id)
	{
		this.kick_user_id = kick_user_id;
	}

	private KickUserOutOfSeatReq(Builder builder)
	{
		this(builder.kick_user_id);
		// setBuilder runs after the id is copied and carries the builder's unknown-field data into
		// the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof KickUserOutOfSeatReq == false)
			ret = false;
		else
		{
			KickUserOutOfSeatReq other = (KickUserOutOfSeatReq)obj;
			ret = equals(this.kick_user_id, other.kick_user_id);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		// Zero means the hash is not cached yet, so id 0 (whose Integer hash is 0) is recomputed
		// on every call.
		if(ret == 0)
		{
			ret = kick_user_id!=null?kick_user_id.hashCode():0;
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<KickUserOutOfSeatReq>
	{
		public Integer kick_user_id;
		
		public Builder(){}
		
		public Builder(KickUserOutOfSeatReq message)
		{
			super(message);
			if(message != null)
			{
				this.kick_user_id = message.kick_user_id;
			}
		}
		
		public Builder kick_user_id(Integer kick_user_id)
		{
			this.kick_user_id = kick_user_id;
			return this;
		}
		
		@Override
		public KickUserOutOfSeatReq build()
		{
			// Fails if kick_user_id was never set on the builder.
			checkRequiredFields();
			return new KickUserOutOfSeatReq(this);
		}
	}
}
