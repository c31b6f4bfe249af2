/*
 * Exposes the name and nick returned after a share completes.
 */
package com.yy.android.sharesdk.callback;

/**
 * 分享完成后返回的用户信息接口
 */
public interface UserInfo {

    String getName();

    String getNick();

}
