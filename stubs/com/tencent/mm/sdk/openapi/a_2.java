// Stand-in for the outside WeChat SDK (com.tencent.mm.sdk.openapi): base request; a = transaction id.
package com.tencent.mm.sdk.openapi;

public class a_2 {
    public String a;
}
