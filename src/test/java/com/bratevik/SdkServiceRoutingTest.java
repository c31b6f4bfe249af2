package com.bratevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.squareup.wire.Wire;
import com.yy.event.EventDispatcher;
import com.yy.yychat.appmodel.ServiceChannelManager;
import com.yy.yychat.proto.follow.ChatAny;
import com.yy.yychat.proto.follow.GetBlackListReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's service-channel client gets each answer on the listener of the app id that asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServiceRoutingTest {

  @Test
  public void answerReachesTheAskingApp() throws Exception {
    SdkTestSupport.sdk();
    ServiceChannelManager manager = new ServiceChannelManager(new EventDispatcher());
    final BlockingQueue<byte[]> follow = new LinkedBlockingQueue<byte[]>();
    final BlockingQueue<byte[]> im = new LinkedBlockingQueue<byte[]>();
    manager.registerListener(10306, new ServiceChannelManager.ServiceDataListener() {
      @Override
      public void onServiceData(byte[] data) {
        follow.add(data);
      }
    });
    manager.registerListener(10309, new ServiceChannelManager.ServiceDataListener() {
      @Override
      public void onServiceData(byte[] data) {
        im.add(data);
      }
    });
    assertEquals(200, SdkTestSupport.login("routing-user", "pw"));

    manager.sendTransmitData(10306, 0, new ChatAny.Builder().version(3).app_id(1).uri(13)
        .get_black_list_req(new GetBlackListReq.Builder().count(0).offset(0).build()).build().toByteArray());
    ChatAny answer = new Wire().parseFrom(follow.poll(5, TimeUnit.SECONDS), ChatAny.class);
    assertEquals(14, (int) answer.uri);
    assertTrue(answer.get_black_list_resp.user_info.isEmpty());
    assertTrue(im.isEmpty());
  }
}
