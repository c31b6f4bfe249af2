/*
 * Maps each room role to its protobuf enum number, which getValue returns when the enum is written
 * or read.
 */
package com.yy.yychat.proto;

import com.squareup.wire.ProtoEnum;

public enum UserRole implements ProtoEnum {
	USER_ROLE_MASTER(0),
	USER_ROLE_ONSEAT(1), // 参与发言的客户端
	USER_ROLE_AUDIT(2); // 审核用户，看广播的用户，无发言权力。

    private final int value;

    private UserRole(int value) {
        this.value = value;
    }

    @Override
    public final int getValue() {
        return value;
    }
}
