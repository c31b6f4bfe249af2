/*
 * Lists the result codes a send reply can carry, each tied by getValue to its wire number,
 * starting at 1.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.ProtoEnum;

public enum ResStatus
        implements ProtoEnum {
    OK(1),
    FAIL_INVALID_SEQ_ID(2),
    FAIL_SYS_ERROR(3);

    private final int value;

    ResStatus(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
