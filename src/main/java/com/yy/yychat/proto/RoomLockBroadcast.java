/*
 * Immutable Wire protobuf message announcing that a room was locked or unlocked. It holds an
 * optional uint32 room id and a required boolean, where true means locked. build() fails without
 * the flag, but the room id may be omitted. equals compares both fields, and hashCode combines
 * them with a factor of 37, caching the result.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RoomLockBroadcast extends Message
{
	public static final Integer DEFAULT_ROOMID = Integer.valueOf(0);
	/**
	 * Defaults to false, meaning unlocked. The constructor does not apply it, so an unset flag
	 * stays null.
	 */
	public static final Boolean DEFAULT_LOCK_OR_NOT = Boolean.FALSE;
	
	
	//房间id 
	@ProtoField(tag=1, type=Datatype.UINT32)
	public final Integer roomid;
	
	//锁(true)或解锁(false)房间 
	@ProtoField(tag=2, type=Datatype.BOOL, label=Label.REQUIRED)
	public final Boolean lock_or_not;
	
	public RoomLockBroadcast(Integer roomid, Boolean lock_or_not)
	{
		this.roomid = roomid;
		this.lock_or_not = lock_or_not;
	}

	private RoomLockBroadcast(Builder builder)
	{
		this(builder.roomid, builder.lock_or_not);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof RoomLockBroadcast == false)
			ret = false;
		else
		{
			RoomLockBroadcast other = (RoomLockBroadcast)obj;
			// The room id and flag must both match. Two null room ids count as equal.
			ret = equals(this.roomid, other.roomid) && equals(this.lock_or_not, other.lock_or_not);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		if(ret == 0)
		{
			ret = roomid!=null?roomid.hashCode():0;
			// Worked example: roomid 2 with lock_or_not false gives 2*37 +
			// Boolean.FALSE.hashCode() (1237) = 74 + 1237 = 1311.
			ret = ret*37+(lock_or_not!=null?lock_or_not.hashCode():0);
			
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<RoomLockBroadcast>
	{
		public Integer roomid;
		public Boolean lock_or_not;
		
		public Builder(){}
		
		public Builder(RoomLockBroadcast message)
		{
			super(message);
			if(message != null)
			{
				this.roomid = message.roomid;
				this.lock_or_not = message.lock_or_not;
			}
		}
		
		public Builder roomid(Integer roomid)
		{
			this.roomid = roomid;
			return this;
		}
		
		public Builder lock_or_not(Boolean lock_or_not)
		{
			this.lock_or_not = lock_or_not;
			return this;
		}
		
		@Override
		public RoomLockBroadcast build()
		{
			// Only lock_or_not is required here.
			checkRequiredFields();
			return new RoomLockBroadcast(this);
		}
	}
}
