/*
 * Wire enum mapping SEAT_USER_STATUS_NORMAL to 0 and SEAT_USER_STATUS_FORBID_SPEAK to 1, read back
 * through getValue.
 */
package com.yy.yychat.proto;

import com.squareup.wire.ProtoEnum;

public enum SeatUserStatus implements ProtoEnum {
	SEAT_USER_STATUS_NORMAL(0),
	SEAT_USER_STATUS_FORBID_SPEAK(1);

    private final int value;

    private SeatUserStatus(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }
}
