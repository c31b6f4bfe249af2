package com.yy.app.appmodel;

/**
 * Sign-in facts kept beside the account: the kinds of proxy a login may go through.
 */
public final class LoginInfo {
    public enum ProxyType {
        HTTP,
        SOCKS
    }

    private LoginInfo() {
    }
}
