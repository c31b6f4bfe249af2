package com.yy.a.appmodel.codec;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line; null gives "".
 */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
