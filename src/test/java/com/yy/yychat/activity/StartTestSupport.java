package com.yy.yychat.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.ChatHttpClient;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.UserRepository;
import com.yy.yychat.server.ChatApiServer;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Shared by the start, login, settings, room and screen tests: the web-service replacement, a signed-in user, waiting. */
public final class StartTestSupport {
    private static ChatApiServer server;

    private StartTestSupport() {
    }

    /** Starts the server once and points the app's base url setting at it (call before the app starts). */
    public static synchronized ChatApiServer server() throws Exception {
        if (server == null) {
            server = ChatApiServer.start(0);
        }
        System.setProperty(ChatHttpClient.BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** A logged-in user with a profile, as after login and "complete user info". */
    static void signInAs(int uid, String name) throws Exception {
        LoginStore.getInstance().setUid(uid);
        User me = new User();
        me.uid = uid;
        me.userName = name;
        Field repository = AppModelHub.class.getDeclaredField("userRepository");
        repository.setAccessible(true);
        ((UserRepository) repository.get(AppModelHub.INSTANCE)).cacheUser(me);
    }

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until cond holds (answers from other threads arrive there). */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets answers still on their way (a login's user info) arrive, so they do not reach the next test. */
    static void settle(long millis) throws Exception {
        final long end = System.currentTimeMillis() + millis;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** The text of the last toast, plain or with the app's toast view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.tv_toast) != null) {
            return ((TextView) view.findViewById(R.id.tv_toast)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
