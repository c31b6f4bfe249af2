/*
 * Immutable Wire protobuf message wrapping one required ResultType code. Builder.build() fails if
 * the code is unset, while the public constructor accepts null.
 */
package com.yy.yychat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class Result extends Message
{
	/**
	 * RESULT_TYPE_OK is the default. It is not filled in when code is null.
	 */
	public static final ResultType DEFAULT_CODE = ResultType.RESULT_TYPE_OK;
	
	@ProtoField(tag=1, type=Datatype.ENUM, label=Label.REQUIRED)
	public final ResultType code;
	
	public Result(ResultType code)
	{
		this.code = code;
	}

	private Result(Builder builder)
	{
		this(builder.code);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		
		if(obj == this)
			ret = true;
		if(obj instanceof Result == false)
			ret = false;
		else
		{
			Result other = (Result)obj;
			ret = equals(this.code, other.code);
		}
		
		return ret;
	}
	
	@Override
	public int hashCode()
	{
		int ret = hashCode;
		if(ret == 0)
		{
			// The hash comes from the enum's identity hash, so it varies between JVM runs.
			ret = code!=null?code.hashCode():0;
			hashCode = ret;
		}
		return ret;
	}
	
	
	public static final class Builder extends Message.Builder<Result>
	{
		public ResultType code;
		
		public Builder(){}
		
		public Builder(Result message)
		{
			super(message);
			if(message != null)
			{
				this.code = message.code;
			}
		}
		
		public Builder code(ResultType code)
		{
			this.code = code;
			return this;
		}
		
		@Override
		public Result build()
		{
			// Fails if code was never set.
			checkRequiredFields();
			return new Result(this);
		}
	}
}
