/*
 * Immutable Wire protobuf message for leaving a room, holding an optional uint32 room id and an
 * optional tourist flag. Neither field is required, so build() does no required-field check and an
 * empty builder yields a message with both fields null. equals compares both fields, and hashCode
 * combines them with a factor of 37.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class QuitRoomReq extends Message
{
	public static final Integer DEFAULT_ROOMID = Integer.valueOf(0);
	/**
	 * These defaults are not applied by the constructor, so an absent is_tourist stays null rather
	 * than false.
	 */
	public static final Boolean DEFAULT_IS_TOURIST = Boolean.FALSE;

	//房间业务id 
	@ProtoField(tag=1, type=Datatype.UINT32)
	public final Integer roomid;

	//true-游客, false-非游客
	@ProtoField(tag=2, type=Datatype.BOOL)
	public final Boolean is_tourist;

	public QuitRoomReq(Integer roomid, Boolean is_tourist)
	{
		this.roomid = roomid;
		this.is_tourist = is_tourist;
	}

	private QuitRoomReq(Builder builder)
	{
		this(builder.roomid, builder.is_tourist);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;

		if(obj == this)
			ret = true;
		if(obj instanceof QuitRoomReq == false)
			ret = false;
		else
		{
			QuitRoomReq other = (QuitRoomReq)obj;
			ret = equals(this.roomid, other.roomid) && equals(this.is_tourist, other.is_tourist);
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
			// Worked example: roomid 7 with is_tourist true gives 7*37 + Boolean.TRUE.hashCode()
			// (1231) = 259 + 1231 = 1490.
			ret = ret*37+(is_tourist!=null?is_tourist.hashCode():0);

			hashCode = ret;
		}
		return ret;
	}


	public static final class Builder extends Message.Builder<QuitRoomReq>
	{
		public Integer roomid;
		public Boolean is_tourist;

		public Builder(){}

		public Builder(QuitRoomReq message)
		{
			super(message);
			if(message != null)
			{
				this.roomid = message.roomid;
				this.is_tourist = message.is_tourist;
			}
		}

		public Builder roomid(Integer roomid)
		{
			this.roomid = roomid;
			return this;
		}

		public Builder is_tourist(Boolean is_tourist)
		{
			this.is_tourist = is_tourist;
			return this;
		}

		@Override
		public QuitRoomReq build()
		{
			// There is no checkRequiredFields call because this message has no required field.
			return new QuitRoomReq(this);
		}
	}
}
