// Stand-in for the outside Sina Weibo SDK: an API error.
package com.sina.weibo.sdk.android;

public class f extends Exception {
    public f(String message) {
        super(message);
    }
}
