// Stand-in for the outside Tencent Weibo SDK: the result of an API call.
package com.tencent.weibo.android.b;

public final class c {
    private final boolean expired;
    private final boolean success;
    private final String body;

    public c(boolean expired, boolean success, String body) {
        this.expired = expired;
        this.success = success;
        this.body = body;
    }

    /** The access token has expired. */
    public boolean a() {
        return expired;
    }

    /** The call succeeded. */
    public boolean c() {
        return success;
    }

    @Override
    public String toString() {
        return body;
    }
}
