/*
 * Runs PushService inside Robolectric against a PushServer on a local port, with
 * ShadowNativeHelper routing nativeHelper's calls to PushNativeEngine, which a system property
 * points at that port. start() creates the service as the system would, connected() waits for it
 * to log in and register APP_KEY, and await() keeps idling the main looper while the server's
 * threads answer. The service tests check what reaches the app or the server: broadcasts,
 * notifications, pings, acks and link state. The last two tests check byte layouts of a pulled
 * batch and of two requests without any service.
 */
package com.yy.pushsvc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.yy.pushsvc.jni.PushNativeEngine;
import com.yy.pushsvc.message.CaredAppsRequest;
import com.yy.pushsvc.message.MsgAckRequest;
import com.yy.pushsvc.message.MsgPullResponse;
import com.yy.pushsvc.server.PushFrames;
import com.yy.pushsvc.server.PushServer;
import com.yy.pushsvc.state.BrokenState;
import com.yy.pushsvc.state.ConnectedState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowNativeHelper.class)
public class PushJobsTest {
    private static final int APP_KEY = 1001; // manifest meta-data appKey

    private Application app;
    /**
     * Started fresh for each test and stopped in tearDown.
     */
    private PushServer server;
    /**
     * Set by start() so tearDown can destroy the service; null when a test started none or
     * destroyed it itself.
     */
    private ServiceController<PushService> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Drops the PushManager singleton so a test doesn't reuse the previous test's manager.
        PushManager.instance = null;
        // Port 0 lets the system pick a free port, which getPort() reads back for the address
        // property.
        server = PushServer.start(0);
        System.setProperty(PushNativeEngine.SERVER_PROPERTY, "127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.destroy();
        }
        server.stop();
    }

    @Test
    public void bootStartsThePushServiceForTheAppKey() throws Exception {
        // BOOT_COMPLETED is delivered by hand; the receiver only asks for the service, so the test
        // starts it itself.
        new BootupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());
        assertEquals(APP_KEY, started.getIntExtra(PushConstants.KEY_APP_ID, 0));

        PushService service = start(started);
        // The app key from the start intent is now among the service's apps.
        assertTrue(service.getApps().contains(APP_KEY));
    }

    @Test
    public void logsInKeepsTheLinkAndReconnects() throws Exception {
        final PushService service = connected();
        final String device = service.getDeviceId2();
        // Service and server must agree on the session token, and the server must list the app key
        // for this device.
        assertEquals(server.getToken(device), service.getToken());
        assertTrue(server.getCaredApps(device).contains(APP_KEY));
        // the app registered for the key got the session token, sent to this package alone
        await(new Callable<Boolean>() { public Boolean call() { return sent(PushConstants.KEY_TOKEN) != null; } });
        Intent tokenSent = sent(PushConstants.KEY_TOKEN);
        assertArrayEquals(service.getToken().getBytes(), tokenSent.getByteArrayExtra(PushConstants.KEY_TOKEN));
        assertEquals(app.getPackageName(), tokenSent.getPackage());

        // heartbeat alarm: a ping reaches the server
        app.sendBroadcast(new Intent(PushConstants.alarmAction()));
        // Exactly one ping must be seen; if a second arrived before the check, the wait would time
        // out.
        await(new Callable<Boolean>() { public Boolean call() { return server.getPings(device) == 1; } });

        // network lost: link closed, state broken; network back: logged in again, same token
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = cm.getActiveNetworkInfo();
        // A null active network plus the connectivity broadcast is what the service sees as the
        // network going away.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(new Callable<Boolean>() { public Boolean call() { return state(service) instanceof BrokenState && !server.isOnline(device); } });
        shadowOf(cm).setActiveNetworkInfo(active);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(new Callable<Boolean>() { public Boolean call() { return state(service) instanceof ConnectedState && server.isOnline(device); } });
        // After the reconnect the token is compared with the server's again.
        assertEquals(server.getToken(device), service.getToken());
    }

    @Test
    public void pushedMessageShowsItsNotificationAndIsAcked() throws Exception {
        final PushService service = connected();
        // Pushed with app key 0; the test expects it shown as a notification, while the APP_KEY
        // message below must become a broadcast.
        server.push(0, 7L, 1, content("Room 5 is live", "Come and talk", null));
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(new Callable<Boolean>() { public Boolean call() {
            // An empty pending list on the server means the service acked the message.
            return shadowOf(nm).size() == 1 && server.getPending(service.getDeviceId2()).isEmpty(); } });
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("Room 5 is live", n.tickerText.toString());
        assertEquals("Room 5 is live", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come and talk", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void appMessageGoesToThisPackageAlone() throws Exception {
        connected();
        // Uid 42 must come back as the broadcast's uid extra, and the payload bytes exactly as
        // sent.
        server.push(APP_KEY, 42L, 0, content(null, null, "hello"));
        await(new Callable<Boolean>() { public Boolean call() { return sent(PushConstants.KEY_PAYLOAD) != null; } });
        Intent message = sent(PushConstants.KEY_PAYLOAD);
        assertEquals("hello", new String(message.getByteArrayExtra(PushConstants.KEY_PAYLOAD)));
        assertEquals(42L, message.getLongExtra(PushConstants.KEY_UID, 0L));
        assertEquals(app.getPackageName(), message.getPackage());
    }

    @Test
    public void boundClientGetsTheServiceVersion() throws Exception {
        // onBind's binder is wrapped through the AIDL Stub, as a client would wrap it.
        final PushSvcRemote remote = PushSvcRemote.Stub.asInterface(
                start(new Intent(app, PushService.class)).onBind(new Intent()));
        final int[] version = new int[1];
        // The call runs on a daemon thread joined for 5 s, so a hanging call fails the test
        // instead of blocking it; an exception there leaves version[0] at 0 and the assertion
        // below fails.
        Thread caller = new Thread(new Runnable() {
            public void run() {
                try {
                    version[0] = remote.getVersion();
                } catch (android.os.RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        caller.setDaemon(true);
        caller.start();
        caller.join(5000);
        assertFalse(caller.isAlive());
        assertEquals(1, version[0]);
    }

    @Test
    public void destroyedServiceLeavesNoHeartbeatAlarm() throws Exception {
        start(new Intent(app, PushService.class));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Starting the service schedules the heartbeat alarm; destroy must cancel it.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        controller.destroy();
        // Cleared so tearDown doesn't destroy the service a second time.
        controller = null;
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void chineseNotificationTextIsShownAsSent() throws Exception {
        connected();
        // Title and text are sent as UTF-8 and must come back unchanged in the notification.
        server.push(0, 7L, 1, new PushFrames.Out(0).bytes("房间5开播了".getBytes(StandardCharsets.UTF_8))
                .bytes("来聊天吧".getBytes(StandardCharsets.UTF_8)).bytes(null).bytes(null).toBytes());
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(new Callable<Boolean>() { public Boolean call() { return shadowOf(nm).size() == 1; } });
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("房间5开播了", n.tickerText.toString());
        assertEquals("来聊天吧", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    // --- byte layouts ---

    @Test
    public void batchIsReadWithItsLongFieldsInPlace() {
        // Header code 9 and a count of 2, then per message an i32 app key, an i64 uid, an i64
        // message id, an i32 and a byte field for the content. The uid's eight bytes all differ,
        // so a read at a shifted offset or in the wrong byte order gives another long.
        byte[] batch = new PushFrames.Out(9).i32(2)
                .i32(0).i64(0x0102030405060708L).i64(11L).i32(1).bytes(content("a", "b", null))
                .i32(APP_KEY).i64(42L).i64(12L).i32(0).bytes(null).toBytes();
        MsgPullResponse res = new MsgPullResponse();
        res.wrapBytes(batch);
        assertEquals(2, res.getMessages().size());
        assertEquals(0x0102030405060708L, res.getMessages().get(0).uid);
        assertEquals(11L, res.getMessages().get(0).msgId);
        assertEquals(APP_KEY, res.getMessages().get(1).appKey);
        assertEquals(12L, res.getMessages().get(1).msgId);
        // A null byte field reads back as null content.
        assertNull(res.getMessages().get(1).content);
    }

    @Test
    public void requestsCarryTheirCodeInTheHeader() {
        CaredAppsRequest cared = new CaredAppsRequest();
        cared.clientId = "dev".getBytes();
        cared.clientToken = "tok".getBytes();
        cared.appIds.add(APP_KEY);
        byte[] caredBytes = cared.toByteArray();
        // The first byte is the request's code; PushFrames.In then reads the body, which must hold
        // the two ids, an app count of 1 and APP_KEY, with nothing left over.
        assertEquals(11, caredBytes[0]);
        PushFrames.In in = new PushFrames.In(caredBytes);
        assertEquals("dev", new String(in.bytes()));
        assertEquals("tok", new String(in.bytes()));
        assertEquals(1, in.i32());
        assertEquals(APP_KEY, in.i32());
        assertEquals(0, in.remaining());

        MsgAckRequest ack = new MsgAckRequest();
        // The same id is added twice, and the expected bytes pin the whole encoding, including how
        // the duplicate is handled.
        ack.addMsgId(5L);
        ack.addMsgId(5L);
        byte[] bytes = ack.toByteArray();
        assertArrayEquals(new byte[] {10, 0, 0, 0, 1, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0}, bytes);
    }

    // --- helpers ---

    private static byte[] content(String title, String text, String payload) {
        // Four byte fields: title, text, payload and a last one that is always null; a null string
        // becomes a null field.
        return new PushFrames.Out(0).bytes(title == null ? null : title.getBytes())
                .bytes(text == null ? null : text.getBytes())
                .bytes(payload == null ? null : payload.getBytes()).bytes(null).toBytes();
    }

    private PushService start(Intent intent) {
        // as the system does: onCreate and onStartCommand run before the main looper turns again
        controller = Robolectric.buildService(PushService.class, intent);
        controller.get().onCreate();
        controller.get().onStartCommand(intent, 0, 1);
        return controller.get();
    }

    private PushService connected() throws Exception {
        // Passes APP_KEY so the service registers it with the server.
        final PushService service = start(new Intent(app, PushService.class).putExtra(PushConstants.KEY_APP_ID, APP_KEY));
        await(new Callable<Boolean>() { public Boolean call() {
            // getCaredApps is null until the device has sent its cared apps, hence the null check
            // before contains.
            return state(service) instanceof ConnectedState && server.getCaredApps(service.getDeviceId2()) != null
                    && server.getCaredApps(service.getDeviceId2()).contains(APP_KEY); } });
        return service;
    }

    /** The first broadcast the service sent to the app with this extra, if any. */
    private Intent sent(String key) {
        // Broadcasts are scanned in the order they were sent, so the earliest match wins.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (sent.hasExtra(key)) {
                return sent;
            }
        }
        return null;
    }

    private static Object state(PushService service) {
        // The service's state object sits in its private messageHandler field; renaming that field
        // breaks every state check here.
        return ReflectionHelpers.getField(service, "messageHandler");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 10 s; the main looper is idled before each check so posted work and received
        // answers are handled.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked once more after the sleep that crosses the deadline, so one
            // that turns true just then still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives the server and service threads time between checks.
            Thread.sleep(20);
        }
    }
}
