// Stand-in for the outside Tencent Weibo SDK: a granted token (a access, b expires in seconds,
// c refresh, d open id, e/f omas token and key).
package com.tencent.weibo.android.component.sso;

import java.util.UUID;

public final class c {
    public String a;
    public long b;
    public String c;
    public String d;
    public String e;
    public String f;

    /** Grants a token for the app key, valid for a week. */
    public static c grant(String appKey) {
        c t = new c();
        t.a = UUID.randomUUID().toString().replace("-", "");
        t.b = 7 * 24 * 3600;
        t.c = UUID.randomUUID().toString().replace("-", "");
        t.d = Integer.toHexString((appKey + t.a).hashCode());
        t.e = "";
        t.f = "";
        return t;
    }

}
