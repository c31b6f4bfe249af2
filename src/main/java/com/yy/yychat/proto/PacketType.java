package com.yy.yychat.proto;

import com.squareup.wire.ProtoEnum;

/**
 * Values are wire codes. Each request is odd and its ack is the next even number, as with 1023 and
 * 1024; broadcasts start at 1101.
 */
public enum PacketType implements ProtoEnum
{
	//审核房间请求有关命令请求
	kAuditUserListReq(1013),
	kAuditUserListAck(1014),
	
	//音视频相关请求
	kUserInRoomReq			(1015), //进入房间权限申请
	kUserInRoomAck			(1016), //进入房间权限申请回包
	kUserAskSeatReq			(1017), //上麦申请
	kUserAskSeatAck			(1018), //上麦申请回包
	kUserForbidSpeakReq		(1019), //闭麦申请
	kUserForbidSpeakAck		(1020), //闭麦申请回包
	
	kSendPresentReq			(1021),
	kSendPresentAck			(1022),
	
	kKickUserReq			(1023), //踢人申请
	kKickUserAck			(1024), //踢人申请回包
	kKickUserOutOfSeatReq	(1025), //下麦申请
	kKickUserOutOfSeatAck	(1026), //下麦申请回包
	
	kKickAllTouristReq		(1027), //踢出所有游客申请
	kKickAllTouristAck		(1028), //踢出所有游客申请回包
	
	kKickMutilUserReq		(1029), //清场申请(踢出多个用户)
	kKickMutilUserAck		(1030), //清场申请回包(踢出多个用户)
	
	//音视频相关广播通知
	kInRoomBroadcast			(1101),	//有新用户进房的广播
	kAskSeatBroadcast			(1102),	//抢麦情况的广播
	kSendPresentBroadcast		(1103),	//礼物
	kRoomSnapshotBroadcast		(1104),	//全量房间信息广播
	kUserForbidSpeakBroadcast	(1105),	//封麦广播
	kKickUserBroadcast			(1106),	//踢人广播
	kRoomLockBroadcast			(1107),	//房间上锁的广播
	kKickUserOutOfSeatBroadcast	(1108),	//下麦广播
	kKickAllTouristBroadcast	(1109), //踢出所有游客房间广播
	kKickMutilUserBroadcast		(1110), //清场广播(踢出多个用户)
	/**
	 * Takes 1111 after the broadcasts and has no matching ack entry.
	 */
	kQuitRoomReq				(1111), //退出房间请求

	/**
	 * The lone semicolon lets new constants be appended after a trailing comma.
	 */
	;

	private final int value;
	private PacketType(int value)
	{
		this.value = value;
	}

	@Override
	public int getValue()
	{
		return value;
	}

}
