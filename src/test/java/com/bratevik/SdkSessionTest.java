package com.bratevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratevik.api.SessMessages;
import com.bratevik.api.SubChannelApi;
import com.bratevik.base.ChainedEventListener;
import com.bratevik.base.RequestPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkSessionTest {

  @Test
  public void joinAndLeaveASession() throws Exception {
    assertEquals(200, SdkTestSupport.login("session-user", "pw"));
    SubChannelApi session = SdkTestSupport.sdk().getSubChannelApi();
    final BlockingQueue<RequestPacket> events = new LinkedBlockingQueue<RequestPacket>();
    session.watch(new ChainedEventListener() {
      @Override
      public void onEvent(RequestPacket packet) {
        events.add(packet);
      }
    });

    session.join(1000, 2000, new ArrayList<Integer>(), null, null);
    RequestPacket p;
    do {
      p = events.poll(5, TimeUnit.SECONDS);
    } while (p != null && !(p instanceof SessMessages.SessJoinRes));
    SessMessages.SessJoinRes res = (SessMessages.SessJoinRes) p;
    assertTrue(res.success);
    assertEquals(1000, res.rootSid);
    assertEquals(2000, res.subSid);
    assertEquals(20001, 10000 + res.getServiceId());
    assertEquals(1000, session.getSid());
    assertEquals(2000, session.getSubSid());
    assertTrue(session.hasActiveSess());

    session.leave();
    assertFalse(session.hasActiveSess());
    assertEquals(0, session.getSid());
  }
}
