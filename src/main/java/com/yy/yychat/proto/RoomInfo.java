/*
 * Immutable Wire protobuf message holding a room's full state: room id, required MasterInfo,
 * required total user count, a repeated list of SeatUserInfo, a lock flag and a tourist count. It
 * is assembled through its Builder, whose build() checks the two required fields but not those of
 * the nested messages, which are checked when each one is built. equals compares all six fields
 * and hashCode combines them with a factor of 37, caching the result.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class RoomInfo extends Message
{
	public static final Integer DEFAULT_ROOMID = Integer.valueOf(0);
	public static final Integer DEFAULT_TOTAL_USER_COUNT = Integer.valueOf(0);
	/**
	 * An empty list is the default for seats.
	 */
	public static final List<SeatUserInfo> DEFAULT_SEAT_USER_INFO = Collections.emptyList();
	public static final Boolean DEFAULT_LOCKED = false;
	public static final Integer DEFAULT_TOURIST_NUM = 0;
	
	
	//房间id 
	@ProtoField(tag=1, type=Datatype.UINT32)
	public final Integer roomid;
	
	//主播信息 
	@ProtoField(tag=2, label=Label.REQUIRED)
	public final MasterInfo master_info;
	
	//在房间的用户数量 
	@ProtoField(tag=3, type=Datatype.UINT32, label=Label.REQUIRED)
	public final Integer total_user_count;
	
	//所有在麦用户及其状态（初始化为空） 
	@ProtoField(tag=4, label=Label.REPEATED)
	public final List<SeatUserInfo> seat_user_info;
	
	//房间是否被锁定 
	@ProtoField(tag=5, type=Datatype.BOOL)
	public final Boolean locked;
	
	//游客个数 
	@ProtoField(tag = 6, type = Datatype.UINT32)
	public final Integer tourist_num;
	
	public RoomInfo(Integer roomid, MasterInfo master_info, Integer total_user_count, List<SeatUserInfo> seat_user_info, Boolean locked, Integer tourist_num)
	{
		this.roomid = roomid;
		this.master_info = master_info;
		this.total_user_count = total_user_count;
		// The list is stored as an immutable copy, so later changes to the caller's list, such as
		// the builder's, do not reach the message.
		this.seat_user_info = immutableCopyOf(seat_user_info);
		this.locked = locked;
		this.tourist_num = tourist_num;
	}
	
	private RoomInfo(Builder builder)
	{
		// The arguments must stay in the same order as the constructor's parameters, since several
		// share the type Integer.
		this(builder.roomid, builder.master_info, builder.total_user_count, builder.seat_user_info, builder.locked,builder.tourist_num);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof RoomInfo == false)
			ret = false;
		else
		{
			RoomInfo other = (RoomInfo)obj;
			// List equality is order-sensitive, so the same seats in a different order make two
			// RoomInfo messages unequal.
			ret = equals(this.roomid, other.roomid) && equals(this.master_info, other.master_info)
					&& equals(this.total_user_count, other.total_user_count)
					&& equals(this.seat_user_info, other.seat_user_info)
					&& equals(this.locked, other.locked)
					&& equals(this.tourist_num, other.tourist_num) 
					;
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
			ret = ret*37+(master_info!=null?master_info.hashCode():0);
			ret = ret*37+(total_user_count!=null?total_user_count.hashCode():0);
			// A null seat list adds 1, not 0. With every field null, the hash is ((0*37+1)*37)*37
			// = 1369.
			ret = ret*37+(seat_user_info!=null?seat_user_info.hashCode():1);
			ret = ret*37+(locked!=null?locked.hashCode():0);
			ret = ret*37+(tourist_num!=null?tourist_num.hashCode():0);
			
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<RoomInfo>
	{
		public Integer roomid;
		public MasterInfo master_info;
		public Integer total_user_count;
		public List<SeatUserInfo> seat_user_info;
		public Boolean locked;
		public Integer tourist_num;
		
		public Builder(){}
		
		public Builder(RoomInfo message)
		{
			super(message);
			if(message != null)
			{
				this.roomid = message.roomid;
				this.master_info = message.master_info;
				this.total_user_count = message.total_user_count;
				// The builder gets its own copy of the list, so editing it does not alter the
				// source message.
				this.seat_user_info = copyOf(message.seat_user_info);
				this.locked = message.locked;
				this.tourist_num = message.tourist_num;
			}
		}
		
		public Builder roomid(Integer roomid)
		{
			this.roomid = roomid;
			return this;
		}
		
		public Builder master_info(MasterInfo master_info)
		{
			this.master_info = master_info;
			return this;
		}
		
		public Builder total_user_count(Integer total_user_count)
		{
			this.total_user_count = total_user_count;
			return this;
		}
		
		public Builder seat_user_info(List<SeatUserInfo> seat_user_info)
		{
			// The list passes through Wire's checkForNulls before it is stored, so checking
			// happens when it is set rather than at build time.
			this.seat_user_info = checkForNulls(seat_user_info);
			return this;
		}
		
		public Builder locked(Boolean locked)
		{
			this.locked = locked;
			return this;
		}
		
		public Builder tourist_num(Integer tourist_num)
		{
			this.tourist_num = tourist_num;
			return this;
		}
		
		@Override
		public RoomInfo build()
		{
			// Fails unless master_info and total_user_count are set. The seat list, lock flag,
			// room id and tourist count may be left unset.
			checkRequiredFields();
			return new RoomInfo(this);
		}
	}
}
