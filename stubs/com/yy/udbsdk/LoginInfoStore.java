// Stand-in for the outside UDB sign-in SDK (com.yy.udbsdk): keeps the last auto-login info in memory.
package com.yy.udbsdk;

public final class LoginInfoStore {
    public static final class Info {
        public String uname;
        public long yyuid;
        public long udbuid;
        public byte[] sessionToken;
        public long loginTime;
    }

    private static Info saved;

    public static synchronized void save(Info info) {
        saved = info;
    }

    public static synchronized Info load() {
        return saved;
    }
}
