/*
 * Names three media kinds, voice, image and video, with wire numbers 1 to 3 returned by getValue.
 */
package com.yy.yychat.proto.im;

import com.squareup.wire.ProtoEnum;

public enum RichMediaType
        implements ProtoEnum {
    VOICE(1),
    IMAGE(2),
    VIDEO(3);

    private final int value;

    RichMediaType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
