/*
 * Immutable Wire protobuf message carrying one optional RoomInfo, the full room state. Because the
 * field is optional, build() does no required-field check and a snapshot with a null room is
 * accepted.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RoomSnapshotBroadcast extends Message
{
	@ProtoField(tag=1, label=Label.OPTIONAL)
	public final RoomInfo room_info;
	
	public RoomSnapshotBroadcast(RoomInfo room_info)
	{
		this.room_info = room_info;
	}

	private RoomSnapshotBroadcast(Builder builder)
	{
		this(builder.room_info);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof RoomSnapshotBroadcast == false)
			ret = false;
		else
		{
			RoomSnapshotBroadcast other = (RoomSnapshotBroadcast)obj;
			// Equality goes down into RoomInfo.equals, so it compares every room field, including
			// seat order.
			ret = equals(this.room_info, other.room_info);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		if(ret == 0)
		{
			// The hash is RoomInfo's own cached hash, or 0 when there is no room, which leaves
			// this cache unset.
			ret = room_info!=null?room_info.hashCode():0;
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<RoomSnapshotBroadcast>
	{
		public RoomInfo room_info;
		
		public Builder(){}
		
		public Builder(RoomSnapshotBroadcast message)
		{
			super(message);
			if(message != null)
			{
				this.room_info = message.room_info;
			}
		}
		
		public Builder room_info(RoomInfo room_info)
		{
			this.room_info = room_info;
			return this;
		}
		
		@Override
		public RoomSnapshotBroadcast build()
		{
			// RoomInfo's required fields are checked when that RoomInfo is built, not here.
			return new RoomSnapshotBroadcast(this);
		}
	}
}
