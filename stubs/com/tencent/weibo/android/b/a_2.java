// Stand-in for the outside Tencent Weibo SDK (com.tencent.weibo.android): the account an API client acts for.
package com.tencent.weibo.android.b;

public final class a_2 {
    public final String accessToken;

    public a_2(String accessToken) {
        this.accessToken = accessToken;
    }
}
