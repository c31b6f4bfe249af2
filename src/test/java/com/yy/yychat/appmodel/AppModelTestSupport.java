package com.yy.yychat.appmodel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.server.ChatApiServer;

import java.util.concurrent.Callable;

/** Shared by the app-model tests: one web-service replacement on loopback, and waiting for the bus. */
final class AppModelTestSupport {
    private static ChatApiServer server;

    private AppModelTestSupport() {
    }

    /** Starts the server once and points the base url setting at it (before the app starts). */
    static synchronized ChatApiServer server() throws Exception {
        if (server == null) {
            server = ChatApiServer.start(0);
        }
        System.setProperty(ChatHttpClient.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** Lets the start's automatic login (of an account an earlier test saved) end, then signs out. */
    static void signedOut() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !AppModelHub.INSTANCE.getCoreModel().isLoggingIn();
            }
        });
        LoginStore.getInstance().saveCredentials("", "");
        LoginStore.getInstance().setUid(0);
    }

    /** Runs the main looper until cond holds (HTTP answers arrive there from other threads). */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
