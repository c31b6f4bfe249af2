// Stand-in for the outside Sina Weibo SDK: an authorisation dialog error.
package com.sina.weibo.sdk.android;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
