// Stand-in for the outside Tencent Weibo SDK: listener of a sign-in.
package com.tencent.weibo.android.component.sso;

public interface b_2 {
    void onWeiBoNotInstalled();

    void onWeiboVersionMisMatch();

    void onAuthFail(int result, String err);

    void onAuthPassed(String name, c token);
}
