// Stand-in for the outside WeChat SDK: handler of requests and responses delivered to the app.
package com.tencent.mm.sdk.openapi;

public interface e {
    void onReq(a_2 req);

    void onResp(b_2 resp);
}
