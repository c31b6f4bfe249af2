package com.yy.yychat.appmodel;

import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.activity.StartTestSupport;

import java.util.concurrent.Callable;

/** Shared by the app-model tests: signing out what an earlier test left signed in. */
final class AppModelTestSupport {
    private AppModelTestSupport() {
    }

    /** Lets the start's automatic login (of an account an earlier test saved) end, then signs out. */
    static void signedOut() throws Exception {
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppModelHub.INSTANCE.getLoginModel().isLoggingIn();
            }
        });
        LoginStore.getInstance().saveCredentials("", "");
        LoginStore.getInstance().setUid(0);
    }
}
