/*
 * Exposes name and nick through the UserInfo getters; nothing in this class assigns them, so both
 * are null as constructed.
 */
package com.yy.android.sharesdk.weibo;

public final class WeiboUserInfo implements com.yy.android.sharesdk.callback.UserInfo {
    private String name;
    private String nick;

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final String getNick() {
        return this.nick;
    }
}
