/*
 * Starts YYMediaService under Robolectric, binds to it and holds one session through Messages.
 * Requests go to the service's Messenger, and replies arrive on a collector handler thread and are
 * picked out by their what code. The first request carries the client Messenger as replyTo. Each
 * later request carries none, and the test checks the reply bundle that follows it.
 */
package com.duowan.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.duowan.mobile.media.YYMediaService;
import com.duowan.mobile.media.MediaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Binds the out-of-process media service and drives one session through its Messenger protocol. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaServiceTest {
    /**
     * message() puts this value into every outgoing bundle under "INDEX_VALUE", so every request
     * of the session carries the same index.
     */
    private static final int INDEX = 5;

    /**
     * Changes the given bundle in place by adding INDEX_VALUE, so callers pass a fresh Bundle for
     * each request.
     */
    private static Message message(int what, Messenger replyTo, Bundle data) {
        Message msg = Message.obtain(null, what);
        data.putInt("INDEX_VALUE", INDEX);
        msg.setData(data);
        msg.replyTo = replyTo;
        return msg;
    }

    @Test
    public void oneSessionThroughTheMessengerProtocol() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YYMediaService.class);
        YYMediaService service = Robolectric.buildService(YYMediaService.class, intent).create().get();
        Messenger to = new Messenger(service.onBind(intent));
        BlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();
        Messenger from = new Messenger(MediaTestSupport.collector("media-client", replies));

        Bundle register = new Bundle();
        register.putInt("workingMode", 303);
        // Only this message names the reply Messenger. Later requests pass null replyTo, yet the
        // test still expects their replies on `from`.
        to.send(message(1, from, register));

        Bundle prepare = new Bundle();
        prepare.putInt("uid", 42);
        prepare.putInt("sid", 1000);
        prepare.putInt("subSid", 2000);
        prepare.putByteArray("cookie", new byte[] { 1, 2, 3 });
        prepare.putInt("loginstamp", 0);
        to.send(message(202, null, prepare));

        to.send(message(203, null, new Bundle()));
        // next() throws away replies with other what codes for up to 5 s, so earlier unrelated
        // replies cannot fail this check. wparam should carry the sid 1000 sent with the session
        // details.
        Bundle change = MediaTestSupport.next(replies, 609).getData();
        assertEquals(MediaSDK.STATUS_SESSION_ACTIVE, change.getInt("mediastatus"));
        assertEquals(1000, change.getInt("wparam"));

        to.send(message(223, null, new Bundle()));
        assertArrayEquals(new int[] { 42 }, MediaTestSupport.next(replies, 604).getData().getIntArray("speaker"));

        Bundle text = new Bundle();
        text.putString("message", "hello");
        to.send(message(209, null, text));
        Bundle pub = MediaTestSupport.next(replies, 603).getData();
        assertEquals("hello", pub.getString("pubtext"));
        // The text reply names its sender by the uid from the session details.
        assertEquals(42, pub.getInt("from"));

        to.send(message(224, null, new Bundle()));
        assertArrayEquals(new int[0], MediaTestSupport.next(replies, 604).getData().getIntArray("speaker"));

        to.send(message(205, null, new Bundle()));
        assertEquals(MediaSDK.STATUS_SESSION_INACTIVE, MediaTestSupport.next(replies, 609).getData().getInt("mediastatus"));
    }
}
