/*
 * Robolectric tests that start from the launcher's intent for SplashActivity and follow what it
 * starts after its delay: the guide on first run, then the guest home when signed out or
 * MainActivity when signed in. The show_guide_1 and install_shortcut default preferences record
 * that the guide was seen and the shortcut was asked for, so repeated starts take another path.
 * The shared test server, started once, also collects crash reports from uncaught exceptions.
 * After each test the uid is reset to 0.
 */
package com.yy.yychat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

/** Splash, guide, home and its tabs, the desktop shortcut; each from the launcher's SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The returned server is not kept; the crash test asks StartTestSupport for it again.
        StartTestSupport.server();
    }

    @After
    public void tearDown() {
        LoginStore.getInstance().setUid(0);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The same intent the launcher would send, so the splash gets the launcher's action and
     * category.
     */
    private static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    @Test
    public void firstRunShowsSplashThenTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        assertTrue(splash.findViewById(R.id.iv_market) != null);
        // Nothing is started before the delay passes; StartTestSupport.run(1500) then lets the
        // splash move on.
        assertNull(shadowOf(app()).getNextStartedActivity());
        StartTestSupport.run(1500);
        assertTrue(splash.isFinishing());
        assertEquals(GuideActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheSplashOpensNothing() {
        // Back is pressed and the activity torn down before the delay, so afterwards no activity
        // is started.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        StartTestSupport.run(1500);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void afterTheGuideTheHomeOpens() {
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        StartTestSupport.run(1500);
        Intent guideIntent = shadowOf(app()).getNextStartedActivity();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Four guide pages; index 3 is the last, shown without animation.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        StartTestSupport.run(100);
        lastPage(pager).performClick();

        // Read with default true, so false proves the guide marked itself seen.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("show_guide_1", true));
        assertTrue(guide.isFinishing());
        // not logged in: the home is the guest screen
        assertEquals(GuestActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // the next start skips the guide and opens the home
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        StartTestSupport.run(1500);
        assertEquals(GuestActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInHomeTabsSwitch() throws Exception {
        StartTestSupport.signInAs(1001, "tabs");
        // Marking the guide seen makes the splash skip it and go straight to the home.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("show_guide_1", false).commit();
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        StartTestSupport.run(1500);
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The splash asks for tab 0.
        assertEquals(0, home.getIntExtra("EXTRA_TAB", -1));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main_tab);
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.rb_profile).performClick();
        // rb_profile maps to page 3 and rb_message to page 1.
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.rb_message).performClick();
        assertEquals(1, pager.getCurrentItem());

        // openHome(activity, tab) reaches the running home through onNewIntent
        ActivityNavigator.openHome(main, 2);
        Intent again = shadowOf(main).getNextStartedActivity();
        // newIntent delivers the recorded intent to the running MainActivity through onNewIntent,
        // which switches to tab 2.
        controller.newIntent(again);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void desktopShortcutIsAskedForOnce() {
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // The first start must send exactly one INSTALL_SHORTCUT broadcast, labelled with
        // app_name.
        int shortcuts = 0;
        for (Intent i : sent) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcuts++;
                assertEquals(app().getString(R.string.app_name), i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, shortcuts);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("install_shortcut", false));

        // Recorded broadcasts are cleared so only the second start's broadcasts are checked.
        shadowOf(app()).clearBroadcastIntents();
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            assertFalse("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()));
        }
    }

    @Test
    public void uncaughtExceptionLandsACrashReport() throws Exception {
        int before = StartTestSupport.server().crashReports().size();
        // The thread throws an IllegalStateException wrapping a NumberFormatException and does not
        // catch it, so it reaches the uncaught-exception handler.
        Thread crash = new Thread(() -> {
            try {
                Integer.parseInt("seat");
            } catch (NumberFormatException e) {
                throw new IllegalStateException("outer", e);
            }
        });
        crash.start();
        // The handler runs on the dying thread, so once join returns the report is already on the
        // server at index before.
        crash.join();
        Map<String, String> report = StartTestSupport.server().crashReports().get(before);
        // The description starts with the innermost cause's text after a leading space and lacks
        // "outer", so the report carries the root cause, not the wrapper.
        assertTrue(report.get("excep_discription").startsWith(" java.lang.NumberFormatException: For input string: \"seat\"\n"));
        assertFalse(report.get("excep_discription").contains("outer"));
        // report_id must parse as a long and differ from 9999.
        assertTrue(Long.parseLong(report.get("report_id")) != 9999);
    }

    /** The page view showing guide_4 (the one with the click). */
    private static View lastPage(ViewPager pager) {
        // Searches the pager's children for the page with a click listener, so the search does not
        // depend on child order; fails with an AssertionError if none has one.
        for (int i = 0; i < ((ViewGroup) pager).getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.hasOnClickListeners()) {
                return page;
            }
        }
        throw new AssertionError("no last page");
    }
}
