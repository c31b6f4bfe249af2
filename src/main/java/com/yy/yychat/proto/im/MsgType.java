/*
 * Distinguishes system messages (wire value 1) from user messages (wire value 2) in the chat
 * protocol.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.ProtoEnum;

public enum MsgType implements ProtoEnum {
    SYS_MSG(1),
    USR_MSG(2);

    private final int value;

    private MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
