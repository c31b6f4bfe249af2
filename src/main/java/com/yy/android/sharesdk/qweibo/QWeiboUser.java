/*
 * UserInfo with separate name and nick; nothing in this class assigns either field, so both stay
 * null.
 */
package com.yy.android.sharesdk.qweibo;

import com.yy.android.sharesdk.callback.UserInfo;

public final class QWeiboUser implements UserInfo {
    private String name;
    private String nick;

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getNick() {
        return nick;
    }
}
