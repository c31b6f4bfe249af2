/*
 * Immutable Wire protobuf message describing one seat occupant: a required uint32 user id, an
 * optional uint32 seat index and an optional SeatUserStatus. RoomInfo holds a list of these.
 * build() fails without userid, while the public constructor checks nothing. equals compares all
 * three fields, and hashCode folds them with a factor of 37, caching the result.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SeatUserInfo extends Message
{
	public static final Integer DEFAULT_USERID = Integer.valueOf(0);
	public static final Integer DEFAULT_SEAT_INDEX = Integer.valueOf(0);
	/**
	 * Defaults to SEAT_USER_STATUS_NORMAL. It is not applied when user_status is null.
	 */
	public static final SeatUserStatus DEFAULT_USER_STATUS = SeatUserStatus.SEAT_USER_STATUS_NORMAL;
	
	@ProtoField(tag=1, type=Datatype.UINT32, label=Label.REQUIRED)
	public final Integer userid;
	
	@ProtoField(tag=2, type=Datatype.UINT32)
	public final Integer seat_index;
	
	@ProtoField(tag=3, type=Datatype.ENUM)
	public final SeatUserStatus user_status;
	
	public SeatUserInfo(Integer userid, Integer seat_index, SeatUserStatus user_status)
	{
		this.userid = userid;
		this.seat_index = seat_index;
		this.user_status = user_status;
	}

	private SeatUserInfo(Builder builder)
	{
		this(builder.userid, builder.seat_index, builder.user_status);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof SeatUserInfo == false)
			ret = false;
		else
		{
			SeatUserInfo other = (SeatUserInfo)obj;
			// The user id, seat index and status must all match.
			ret = equals(this.userid, other.userid) && equals(this.seat_index, other.seat_index)
					&& equals(this.user_status, other.user_status);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		if(ret == 0)
		{
			ret = userid!=null?userid.hashCode():0;
			ret = ret*37+(seat_index!=null?seat_index.hashCode():0);
			// Worked example: userid 3, seat_index 1 and a null status give (3*37+1)*37 + 0 =
			// 112*37 = 4144. A non-null status adds an identity-based enum hash that changes
			// between runs.
			ret = ret*37+(user_status!=null?user_status.hashCode():0);
			
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<SeatUserInfo>
	{
		public Integer userid;
		public Integer seat_index;
		public SeatUserStatus user_status;
		
		public Builder(){}
		
		public Builder(SeatUserInfo message)
		{
			super(message);
			if(message != null)
			{
				this.userid = message.userid;
				this.seat_index = message.seat_index;
				this.user_status = message.user_status;
			}
		}
		
		public Builder userid(Integer userid)
		{
			this.userid = userid;
			return this;
		}
		
		public Builder seat_index(Integer seat_index)
		{
			this.seat_index = seat_index;
			return this;
		}
		
		public Builder user_status(SeatUserStatus user_status)
		{
			this.user_status = user_status;
			return this;
		}
		
		@Override
		public SeatUserInfo build()
		{
			// Only userid is required. seat_index and user_status may stay null.
			checkRequiredFields();
			return new SeatUserInfo(this);
		}
	}
}
