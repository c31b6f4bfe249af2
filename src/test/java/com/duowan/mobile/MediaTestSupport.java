/*
 * Brings the SDK up and helps tests wait on its asynchronous replies. sdk() initialises the
 * SdkFacade singleton against the Robolectric application. loginAndJoin then reads the login and
 * sub-channel APIs off that singleton, so sdk() must run first. collector, next and waitFor give
 * tests a handler thread that queues message copies, plus polling bounded at 5 s.
 */
package com.duowan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bratevik.api.ClientPackets;
import com.bratevik.api.LoginApi;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.SessMessages;
import com.bratevik.api.SignalMessages;
import com.bratevik.api.SubChannelApi;
import com.bratevik.base.ChainedEventListener;
import com.bratevik.base.EventListener;
import com.bratevik.base.RequestPacket;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Brings the SDK up as the app does: init, log in, join a channel. */
public final class MediaTestSupport {
    private MediaTestSupport() {
    }

    public static SdkFacade sdk() {
        Application app = RuntimeEnvironment.getApplication();
        // init runs on every sdk() call, including calls that only want the instance, such as
        // tearDown's. Versions and the cache directory path are passed as bytes.
        SdkFacade.getInstance().init(app, "1.0".getBytes(), "1.0-test".getBytes(), app.getCacheDir().getPath().getBytes());
        return SdkFacade.getInstance();
    }

    /** Logs in and joins sid/subSid on the SDK as it stands (sdk() has brought it up). */
    public static void loginAndJoin(int sid, int subSid) throws Exception {
        LoginApi login = SdkFacade.getInstance().getLoginApi();
        final BlockingQueue<RequestPacket> got = new LinkedBlockingQueue<RequestPacket>();
        EventListener l = new EventListener() {
            @Override
            public void onEvent(RequestPacket packet) {
                got.add(packet);
            }
        };
        // The login listener is watched only for this wait and revoked afterwards. Packets that
        // are not LoginRes are skipped. If 5 s pass with no packet, p is null and assertNotNull
        // fails. The timeout applies per packet, so a steady stream of other packets can stretch
        // the wait.
        login.watch(l);
        login.sendRequest(new ClientPackets.LoginPacket("video-user", "pw"));
        RequestPacket p;
        do {
            p = got.poll(5, TimeUnit.SECONDS);
        } while (p != null && !(p instanceof SignalMessages.LoginRes));
        login.revoke(l);
        assertNotNull("login reply", p);
        assertEquals(200, ((SignalMessages.LoginRes) p).code);

        SubChannelApi session = SdkFacade.getInstance().getSubChannelApi();
        final BlockingQueue<RequestPacket> joined = new LinkedBlockingQueue<RequestPacket>();
        // Unlike the login listener, this join listener is never revoked and stays attached to the
        // sub-channel API.
        session.watch(new ChainedEventListener() {
            @Override
            public void onEvent(RequestPacket packet) {
                joined.add(packet);
            }
        });
        session.join(sid, subSid, new ArrayList<Integer>(), null, null);
        do {
            p = joined.poll(5, TimeUnit.SECONDS);
        } while (p != null && !(p instanceof SessMessages.SessJoinRes));
        assertNotNull("join reply", p);
        assertTrue(((SessMessages.SessJoinRes) p).success);
    }

    /** A handler on its own thread that queues copies of what it gets. */
    static Handler collector(String name, final BlockingQueue<Message> into) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stores a copy because the looper recycles msg once handleMessage returns.
                into.add(Message.obtain(msg));
            }
        };
    }

    /**
     * Messages with another what are dropped, not requeued. The 5 s deadline covers the whole
     * search, and the 100 ms poll keeps the deadline checked often.
     */
    static Message next(BlockingQueue<Message> from, int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Message m = from.poll(100, TimeUnit.MILLISECONDS);
            if (m != null && m.what == what) {
                return m;
            }
        }
        throw new AssertionError("no message " + what + " within 5 s");
    }

    /**
     * Re-evaluates check every 20 ms until it holds, and throws AssertionError with the message
     * `what` once 5 s have passed. Exceptions thrown by check propagate at once.
     */
    static void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError(what);
            }
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }
}
