// Stand-in for the outside Sina Weibo SDK: listener of an API request.
package com.sina.weibo.sdk.android.net;

import com.sina.weibo.sdk.android.f;

import java.io.IOException;

public interface c {
    void onComplete(String response);

    void onIOException(IOException e);

    void onError(f e);
}
