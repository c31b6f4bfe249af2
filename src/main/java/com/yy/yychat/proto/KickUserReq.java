/*
 * Immutable Wire protobuf message with one required uint32 field, the id of the user to kick. It
 * is built through its Builder, whose build() checks that the id is set, or through the public
 * constructor, which does no check.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class KickUserReq extends Message
{
	public static final Integer DEFAULT_KICK_USER_ID = Integer.valueOf(0);
	
	@ProtoField(tag=1, type=Datatype.UINT32, label=Label.REQUIRED)
	public final Integer kick_user_id;
	
	public KickUserReq(Integer kick_user_id)
	{
		this.kick_user_id = kick_user_id;
	}

	private KickUserReq(Builder builder)
	{
		this(builder.kick_user_id);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof KickUserReq == false)
			ret = false;
		else
		{
			KickUserReq other = (KickUserReq)obj;
			// Only kick_user_id is compared, so two requests naming the same user are equal even
			// if their unknown fields differ.
			ret = equals(this.kick_user_id, other.kick_user_id);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		if(ret == 0)
		{
			// The cached hash is just the id's hash. For example, id 42 gives 42.
			ret = kick_user_id!=null?kick_user_id.hashCode():0;
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<KickUserReq>
	{
		public Integer kick_user_id;
		
		public Builder(){}
		
		public Builder(KickUserReq message)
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
		public KickUserReq build()
		{
			// Fails if kick_user_id was never set.
			checkRequiredFields();
			return new KickUserReq(this);
		}
	}
}
