/*
 * Starts local chat API and push servers once, publishes their addresses as system properties, and
 * then drives the app screen by screen. start() can mark the guide as seen and log in from system
 * properties, then launches the launcher intent. For up to eight hops it takes the next activity
 * the app or the current screen started, and it stops at anything outside the app's package. run()
 * advances the main looper's clock in 100 ms steps with short real sleeps, so answers from server
 * threads can land between steps.
 */
package com.yy.yychat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yy.yychat.appmodel.ChatHttpClient;
import com.yy.yychat.server.ChatApiServer;
import com.yy.pushsvc.jni.PushNativeEngine;
import com.yy.pushsvc.server.PushServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command: runs the app in Robolectric from the manifest's launcher (SplashActivity) through
 * the real Application, with the replacement servers on loopback, lets the main looper run, follows each
 * screen the app opens, then prints the screen reached and its visible texts and writes target/screen.png.
 * Run: mvn -q test -Dtest=AppStart [-Dstart.guideSeen=true] [-Dstart.login=account:password]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** Before the Application is created: the servers, and the settings pointing the app at them. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the system choose free ports, so each run gets fresh ones.
        ChatApiServer api = ChatApiServer.start(0);
        System.setProperty(ChatHttpClient.BASE_URL_PROPERTY, api.baseUrl());
        System.setProperty(com.yy.yychat.misc.ImageLoader.PHOTO_BASE_PROPERTY, api.photoUrl());
        PushServer push = PushServer.start(0);
        System.setProperty(PushNativeEngine.SERVER_PROPERTY, "127.0.0.1:" + push.getPort());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("start.guideSeen")) {
            // Writes show_guide_1 as false before any activity starts.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_guide_1", false).commit();
        }
        String login = System.getProperty("start.login");
        // Splits at the first colon, so the password may contain colons: account:pa:ss logs in as
        // account with password pa:ss. The 3 s run lets the login answer arrive first.
        if (login != null && login.contains(":")) {
            com.yy.yychat.appmodel.AppModelHub.INSTANCE.getLoginModel()
                    .login(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
            run(3000);
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launch(launcher);
        // At most eight hops of 2 s each, which bounds the run even if screens keep opening new
        // ones.
        for (int hop = 0; hop < 8; hop++) {
            run(2000);
            // Activities started on the Application are checked first, then those started by the
            // current activity.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && current != null) {
                next = shadowOf(current).getNextStartedActivity();
            }
            // Stops at no intent, an implicit intent, or a screen from another package, which
            // can't be built here.
            if (next == null || next.getComponent() == null
                    || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                break;
            }
            Activity started = launch(next);
            if (started != null) {
                current = started;
            }
        }
        run(1000);

        System.out.println("Activity reached: " + current.getClass().getName());
        List<String> texts = new ArrayList<String>();
        collectTexts(current.getWindow().getDecorView(), texts);
        System.out.println("Visible texts: " + texts);
        writePng(current.getWindow().getDecorView(), new File("target/screen.png"));
    }

    private static Activity launch(Intent intent) {
        ComponentName component = intent.getComponent();
        System.out.println("Starting " + component.getClassName() + (intent.getAction() != null ? " (" + intent.getAction() + ")" : ""));
        try {
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run for the given time, as the app would, with background answers coming in. */
    private static void run(long millis) throws InterruptedException {
        // Steps of 100 ms: run(2000) is 20 steps, 2 s of looper time but only about 200 ms of real
        // sleep; run(150) rounds up to 2 steps.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static void collectTexts(View view, List<String> out) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Whitespace-only texts are left out; the others are stored trimmed, in depth-first
            // order.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static void writePng(View root, File file) throws Exception {
        // Each side is at least 1 pixel, because createBitmap rejects a zero width or height, as a
        // view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // Drawing real pixels relies on the native graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        // Creates target/ if needed; the path is relative to the working directory.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen written to " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
