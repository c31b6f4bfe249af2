// Stand-in for the outside WeChat SDK: holder of the send-message request a_2 (b = message, c = scene: 0 friend, 1 moments).
package com.tencent.mm.sdk.openapi;

public final class g {
    public static class a_2 extends com.tencent.mm.sdk.openapi.a_2 {
        public WXMediaMessage b;
        public int c;
    }
}
