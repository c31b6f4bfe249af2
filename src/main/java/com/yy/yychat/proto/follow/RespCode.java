/*
 * Lists the follow-service result codes, 0 for success and 1 for a system error, and getValue()
 * exposes each one.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.ProtoEnum;

public enum RespCode implements ProtoEnum {
    kRespOk(0),
    kRespSystemError(1);

    private final int value;

    private RespCode(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
