package com.yy.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.follow.FollowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Issue 3: a model's result goes through the bus to a registered screen, on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AndroidlibBusTest {

    static final class BlackListScreen implements FollowCallbacks.BlackCallback {
        final List<Integer> added = new ArrayList<Integer>();
        final List<Integer> failed = new ArrayList<Integer>();
        Thread thread;

        @Override public void onAddBlackSuccess(int uid) { added.add(uid); thread = Thread.currentThread(); }
        @Override public void onCancelBlackSuccess(int uid) { }
        @Override public void onAddBlackFail(int uid) { failed.add(uid); thread = Thread.currentThread(); }
        @Override public void onCancelBlackFail(int uid) { }
    }

    @Test
    public void followManagerResultReachesRegisteredScreen() throws Exception {
        final FollowManager manager = new FollowManager();
        BlackListScreen screen = new BlackListScreen();
        EventBus.INSTANCE.register(screen);
        try {
            manager.onAddBlack(true, 42);
            assertEquals(1, screen.added.size());
            assertEquals(42, (int) screen.added.get(0));

            // A result fired on a worker thread is handed to the main thread.
            Thread worker = new Thread(new Runnable() {
                @Override public void run() { manager.onAddBlack(false, 7); }
            });
            worker.start();
            worker.join();
            assertTrue(screen.failed.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(7, (int) screen.failed.get(0));
            assertSame(Looper.getMainLooper().getThread(), screen.thread);
        } finally {
            EventBus.INSTANCE.unregister(screen);
        }
        manager.onAddBlack(true, 1);
        assertEquals(1, screen.added.size());
    }
}
