/*
 * Defines the single follow protocol version constant, and getValue() returns its wire number 3.
 */
package com.yy.yychat.proto.follow;

import com.squareup.wire.ProtoEnum;

public enum ProtocolVersion implements ProtoEnum {
    kProtocolVersion(3);

    private final int value;

    private ProtocolVersion(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
