// Stand-in for the outside Tencent Weibo SDK: callback of an API call; gets a com.tencent.weibo.android.b.c.
package com.tencent.weibo.android.c;

public interface a_2 {
    void onResult(Object result);
}
