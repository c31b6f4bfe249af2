package com.yy.yychat.activity.im;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.app.appmodel.LoginModel;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.jsonresult.UserResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the message, follow and profile screen tests: servers, logging in, waiting, screens. */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    /** The web-service replacement on loopback, set as the app's base url before the app starts. */
    public static void servers() throws Exception {
        com.yy.yychat.activity.StartTestSupport.server();
    }

    /** Logs in through the app's login model (the backend makes the account) and gives the uid. */
    public static int login(String account) throws Exception {
        LoginModel core = AppModelHub.INSTANCE.getLoginModel();
        if (core.isAccountSaved()) {
            core.release();
        }
        core.login(account, "pw");
        waitFor(() -> LoginStore.getInstance().getUid() != 0 && core.isAccountSaved());
        run(500);
        return LoginStore.getInstance().getUid();
    }

    /** Gives the logged-in user a profile with this name (as creating the user info does). */
    public static void named(String name) throws Exception {
        final boolean[] done = new boolean[1];
        AppModelHub.INSTANCE.getHttpClient().post(result -> done[0] = result.isSuccess(),
                new TypeReference<Result<UserResult>>() {
                }, "createUser", "userName", name, "sex", "1", "birth", "1990-01-02", "explain", "");
        waitFor(() -> done[0]);
        // the app may hold this user from the login, still without a name: loading refreshes it
        int uid = LoginStore.getInstance().getUid();
        AppModelHub.INSTANCE.getUserManager().loadUser(uid);
        waitFor(() -> AppModelHub.INSTANCE.getUserManager().getUser(uid) != null
                && name.equals(AppModelHub.INSTANCE.getUserManager().getUser(uid).userName));
    }

    /** Runs the main looper until cond holds, 10 s at most. */
    public static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Lets the app run for about ms (clock and real time). */
    public static void run(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A tab's fragment in a plain host activity, as the home pager hosts it. */
    public static <T extends Fragment> T host(T fragment) {
        SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return fragment;
    }

    /** The next screen the activity asked for, started. */
    public static Activity next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            fail("no screen started");
        }
        return start(next);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the last toast (the app's toasts are a custom view). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(com.yy.yychat.R.id.tv_toast)).getText().toString();
    }

    /** The first view of this type in the tree under root (root included), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The rows of a list, without header rows. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> rows = new ArrayList<T>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (type.isInstance(item)) {
                rows.add((T) item);
            }
        }
        return rows;
    }
}
