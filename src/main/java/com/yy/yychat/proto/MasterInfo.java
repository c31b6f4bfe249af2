/*
 * Immutable Wire protobuf message pairing a master's uint32 uid with a MasterStatus. Both fields
 * are required, so Builder.build() fails unless both are set, while the public constructor accepts
 * nulls. equals compares both fields, and hashCode folds them with a factor of 37 and caches the
 * result in the inherited hashCode field.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class MasterInfo extends Message
{
	public static final Integer DEFAULT_MASTER_UID = Integer.valueOf(0);
	/**
	 * Defaults to ONLINE, whose wire value is 0. Like the other defaults, it is not filled in by
	 * the constructor: an unset field stays null.
	 */
	public static final MasterStatus DEFAULT_MASTER_STATUS = MasterStatus.MASTER_STATUS_ONLINE;
	
	@ProtoField(tag=1, type=Datatype.UINT32, label=Label.REQUIRED)
	public final Integer master_uid;
	
	@ProtoField(tag=2, type=Datatype.ENUM, label=Label.REQUIRED)
	public final MasterStatus master_status;
	
	public MasterInfo(Integer master_uid, MasterStatus master_status)
	{
		this.master_uid = master_uid;
		this.master_status = master_status;
	}

	private MasterInfo(Builder builder)
	{
		this(builder.master_uid, builder.master_status);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof MasterInfo == false)
			ret = false;
		else
		{
			MasterInfo other = (MasterInfo)obj;
			// Both uid and status must match.
			ret = equals(this.master_uid, other.master_uid) && equals(this.master_status, other.master_status);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		if(ret == 0)
		{
			ret = master_uid!=null?master_uid.hashCode():0;
			// An enum's hashCode is identity-based, so this hash is not stable across JVM runs and
			// must not be stored. With a null status, uid 5 gives 5*37 = 185.
			ret = ret*37+(master_status!=null?master_status.hashCode():0);
			
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<MasterInfo>
	{
		public Integer master_uid;
		public MasterStatus master_status;
		
		public Builder(){}
		
		public Builder(MasterInfo message)
		{
			super(message);
			if(message != null)
			{
				this.master_uid = message.master_uid;
				this.master_status = message.master_status;
			}
		}
		
		public Builder master_uid(Integer master_uid)
		{
			this.master_uid = master_uid;
			return this;
		}
		
		public Builder master_status(MasterStatus master_status)
		{
			this.master_status = master_status;
			return this;
		}
		
		@Override
		public MasterInfo build()
		{
			// Fails unless both master_uid and master_status are set.
			checkRequiredFields();
			return new MasterInfo(this);
		}
	}
}
