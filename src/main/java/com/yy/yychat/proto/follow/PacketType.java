/*
 * Enumerates the follow-service packet kinds as request/response pairs plus one broadcast, and
 * binds each kind to a fixed wire number that getValue() returns.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.ProtoEnum;

public enum PacketType implements ProtoEnum {
    kPacketAddFollowReq(1),
    kPacketAddFollowResp(2),
    kPacketCancelFollowReq(3),
    kPacketCancelFollowResp(4),
    kPacketAddBlackReq(5),
    kPacketAddBlackResp(6),
    kPacketCancelBlackReq(7),
    kPacketCancelBlackResp(8),
    kPacketGetFollowListReq(9),
    kPacketGetFollowListResp(10),
    kPacketGetFanListReq(11),
    kPacketGetFanListResp(12),
    kPacketGetBlackListReq(13),
    kPacketGetBlackListResp(14),
    kPacketFollowBlackListBroadcast(15),
    kPacketGetFanCountReq(16),
    kPacketGetFanCountResp(17);

    private final int value;

    private PacketType(int value) {
        this.value = value;
    }

    /**
     * Returns the assigned number, not the ordinal, and here the two differ by one. For example,
     * kPacketGetFanCountReq has ordinal 15 but value 16.
     */
    @Override
    public int getValue() {
        return value;
    }
}
