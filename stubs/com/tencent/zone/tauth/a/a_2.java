// Stand-in for the outside Tencent QQ SDK (com.tencent.zone.tauth): an open id.
package com.tencent.zone.tauth.a;

public final class a_2 {
    private final String openId;

    public a_2(String openId) {
        this.openId = openId;
    }

    public String a() {
        return openId;
    }
}
