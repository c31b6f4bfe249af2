// Stand-in for the outside WeChat SDK: the API object the app sends requests through.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface d {
    boolean sendReq(a_2 req);

    boolean handleIntent(Intent intent, e handler);
}
