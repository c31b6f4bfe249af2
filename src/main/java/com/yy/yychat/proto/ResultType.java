/*
 * Protobuf enum of request outcome codes, whose getValue supplies the wire number. The numbers
 * skip 9, so ordinal and value differ from RESULT_TYPE_SYS_ERROR onward: that constant has ordinal
 * 9 but value 10. Code that maps numbers to constants must use getValue, not ordinal().
 */
package com.yy.yychat.proto;

import com.squareup.wire.ProtoEnum;

public enum ResultType implements ProtoEnum
{
	RESULT_TYPE_OK(0),					//成功
	RESULT_TYPE_SEAT_FULL(1),			//队列已满，申请上麦失败 
	RESULT_TYPE_ROOM_LOCKED(2),			//房间已锁定，申请进房失败 
	RESULT_TYPE_NO_AUTHORITY(3),		//权限不足，申请上麦失败 /禁言申请失败(1018,1020回包) 
	RESULT_TYPE_FORBID_AFTER_KICK(4),	//不能在踢人或清场后的时间内申请上麦
	RESULT_TYPE_DENY_SERVICE(5),		//超过该用户单位时间内的申请负载，拒绝服务
	RESULT_TYPE_PARAM_ERROR(6),			//申请参数错误
	RESULT_TYPE_ERROR_REQ(7),			//非法的请求(缺字段...)
	RESULT_TYPE_USER_NOT_FIND(8),		//没有找到用户信息
	RESULT_TYPE_SYS_ERROR(10),			//系统错误
	RESULT_TYPE_FORBID_TOURIST(11),		//游客没有权限踢人/下麦(1024, 1026回包)
	RESULT_TYPE_KICK_PARTIAL_OK(12);	//踢人或清场部分成功
	 

	
	private final int value;
	private ResultType(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}

}
