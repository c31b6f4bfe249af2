// Stand-in for the outside Tencent QQ SDK: a UI request error (a code, b message, c detail).
package com.tencent.tauth;

public final class d {
    public int a;
    public String b;
    public String c;

    public d(int code, String message, String detail) {
        a = code;
        b = message;
        c = detail;
    }
}
