/*
 * Robolectric tests that drive the settings screens through their views and menu items and check
 * what lands in SharedPreferences, the test ChatApiServer, LoginStore, shown dialogs and started
 * intents. The server comes from StartTestSupport once per class and is shared by every test, so
 * tests compare counts against values taken before acting rather than against absolute sizes.
 * tearDown clears the advertised version and sets the uid back to 0 after each test, so no sign-in
 * or newer version carries over. Tests that need a signed-in user call StartTestSupport.signInAs
 * first, each with its own uid.
 */
package com.yy.yychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.yy.androidlib.widget.preference.TextPreferenceView;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.R;
import com.yy.yychat.activity.login.LoginActivity;
import com.yy.yychat.activity.setting.MessageNotifySettingActivity;
import com.yy.yychat.activity.setting.SettingActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.server.ChatApiServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** Settings, notification switches, feedback, log out and quit; each from the screen a user starts it on. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * Assigned once in startServer before any test runs and read by the feedback and update tests.
     */
    private static ChatApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartTestSupport.server();
    }

    @After
    public void tearDown() {
        // Empty version and URL mean no newer version is offered, so the 9.0.0 set by the update
        // test does not reach later tests; uid 0 stands for signed out.
        server.setLatestVersion("", "");
        LoginStore.getInstance().setUid(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void soundSwitchWritesOnlyItsOwnKey() {
        // setup() runs the create, start and resume steps, so the views can be found and clicked.
        MessageNotifySettingActivity screen = Robolectric.buildActivity(MessageNotifySettingActivity.class).setup().get();
        SharedPreferences prefs = app().getSharedPreferences("SystemPreference", 0);
        // The other switches' values are taken before the click; a key never written reads as
        // null, and assertEquals on two nulls still passes.
        Object notifyBefore = prefs.getAll().get("NEW_MESSAGE_NOTIFY");
        Object vibrateBefore = prefs.getAll().get("NEW_MESSAGE_VIBRATE_NOTIFY");
        Object strangerBefore = prefs.getAll().get("REFUSE_MESSAGE_FROM_STRANGER");

        screen.findViewById(R.id.pv_notify_sound).performClick();

        String sound = String.valueOf(prefs.getAll().get("MESSAGE_SOUND_NOTIFY"));
        // The stored value is turned into text first, so the check passes whether the switch
        // stores "0" or a boolean false.
        assertTrue(sound, "0".equals(sound) || "false".equals(sound));
        assertFalse(AppModelHub.INSTANCE.getNotificationModel().isSoundEnabled());
        assertEquals(notifyBefore, prefs.getAll().get("NEW_MESSAGE_NOTIFY"));
        assertEquals(vibrateBefore, prefs.getAll().get("NEW_MESSAGE_VIBRATE_NOTIFY"));
        assertEquals(strangerBefore, prefs.getAll().get("REFUSE_MESSAGE_FROM_STRANGER"));
    }

    @Test
    public void feedbackIsCheckedThenSent() throws Exception {
        final SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        EditText input = (EditText) screen.findViewById(R.id.et_suggestion);
        input.setText("abc");
        // The menu item with id 0 is the send action; "abc" has 3 characters, fewer than the
        // minimum of 5, so only a toast appears.
        screen.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(0)));
        assertEquals(app().getString(R.string.str_input_exceed_min, 5), StartTestSupport.lastToast());

        // Counted before sending because the shared server may already hold feedback from other
        // tests; the new entry is then at index before.
        final int before = server.feedbacks().size();
        input.setText("hello world");
        ((CheckBox) screen.findViewById(R.id.cb_upload_log)).setChecked(false);
        screen.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(0)));
        // Sending does not finish synchronously, so the test waits for the screen to finish before
        // reading the server.
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(before + 1, server.feedbacks().size());
        assertTrue(server.feedbacks().get(before).contains("hello world"));
        assertEquals(app().getString(R.string.thx_for_suggestion), StartTestSupport.lastToast());
    }

    @Test
    public void logOutGoesToTheLoginScreen() throws Exception {
        // Saved credentials give the logout something to clear, shown by the username reading ""
        // afterwards.
        LoginStore.getInstance().saveCredentials("leaver", "secret1");
        StartTestSupport.signInAs(2002, "leaver");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.btn_logout).performClick();
        StartTestSupport.run(100);
        assertEquals("", LoginStore.getInstance().getUsername());
        assertEquals(0, LoginStore.getInstance().getUid());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void quitAsksThenClosesTheApp() throws Exception {
        StartTestSupport.signInAs(2003, "quitter");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Menu item id 1 is quit; onOptionsItemSelected returns true when it handles the item.
        assertTrue(settings.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(1))));
        StartTestSupport.run(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartTestSupport.run(100);
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Quitting starts MainActivity with action ACTION_FINISHED and raises a quit flag on
        // AppModelHub, which takeQuitFlag reads.
        assertEquals("ACTION_FINISHED", next.getAction());
        assertTrue(AppModelHub.INSTANCE.takeQuitFlag());
    }

    @Test
    public void updateCheckAnswersNoUpdateThenNewVersion() throws Exception {
        StartTestSupport.signInAs(2004, "checker");
        // No newer version, so the check the settings screen makes on opening ends with tv_update
        // gone.
        server.setLatestVersion("", "");
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings.findViewById(R.id.tv_update).getVisibility() == View.GONE;
            }
        });
        // The version row's text ends with the no-update wording once that check has answered.
        assertTrue(((TextPreferenceView) settings.findViewById(R.id.pv_version)).getContent()
                .endsWith(app().getString(R.string.update_no_need)));

        // a newer version, its package served on loopback
        final byte[] apk = new byte[64 * 1024];
        // Port 0 lets the system pick a free port on loopback; backlog 0 takes the default.
        HttpServer files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        files.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Every path gets a 64 KiB zero-filled body whose length is sent as the content
                // length.
                exchange.sendResponseHeaders(200, apk.length);
                exchange.getResponseBody().write(apk);
                exchange.close();
            }
        });
        files.start();
        // The URL uses the port actually bound, read back from the server's address.
        String apkUrl = "http://127.0.0.1:" + files.getAddress().getPort() + "/yychat-9.0.0.apk";
        server.setLatestVersion("9.0.0", apkUrl);
        // The settings screen already checked on opening, so a second check is started explicitly
        // after the server offers 9.0.0.
        AppModelHub.INSTANCE.getUpdateManager().checkUpdate(true);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(apkUrl, AppModelHub.INSTANCE.getUpdateManager().getApkUrl());

        // download: progress in the notification, then the package goes to the installer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Application app = app();
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(app).peekNextStartedActivity();
                // The install request is recognised by the APK MIME type; peek leaves the intent
                // queued rather than removing it.
                return next != null && "application/vnd.android.package-archive".equals(next.getType());
            }
        });
        // stop(0) closes the file server at once, without waiting for open exchanges.
        files.stop(0);
    }

    @Test
    public void ratingOpensTheMarketPage() throws Exception {
        StartTestSupport.signInAs(2005, "rater");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.pv_rating).performClick();
        Intent market = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market URI is built from the app's own package name.
        assertEquals("market://details?id=" + app().getPackageName(), market.getDataString());
    }

    @Test
    public void settingsOpenFromTheMePage() throws Exception {
        StartTestSupport.signInAs(2006, "me");
        // Tab 3 is the profile tab, the page that holds rl_setting.
        Intent home = new Intent(app(), MainActivity.class).putExtra("EXTRA_TAB", 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.rb_profile).performClick();
        StartTestSupport.run(100);
        main.findViewById(R.id.rl_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records started activities without launching them, so the settings screen is
        // built from the recorded intent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertFalse(settings.isFinishing());
        settings.findViewById(R.id.pv_message_notify).performClick();
        assertEquals(MessageNotifySettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
