// Stand-in for the outside WeChat SDK: base response; a = result code (0 ok, -2 cancelled, -4 denied), c = transaction id.
package com.tencent.mm.sdk.openapi;

public class b_2 {
    public int a;
    public String c;
}
