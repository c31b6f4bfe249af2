package com.bratevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratevik.api.ServiceEvent;
import com.bratevik.api.ServiceRequest;
import com.squareup.wire.Wire;
import com.yy.yychat.proto.follow.AddFollowReq;
import com.yy.yychat.proto.follow.ChatAny;
import com.yy.yychat.proto.follow.GetFanCountReq;
import com.yy.yychat.proto.follow.GetFollowListReq;
import com.yy.yychat.proto.follow.RespCode;
import com.yy.yychat.proto.follow.UserInfo;
import com.bratevik.login.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Follow (app 10306) requests through the service channel, answers routed back by app id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkServiceChannelTest {
  private final Wire wire = new Wire();

  private static ChatAny.Builder request(int uri) {
    return new ChatAny.Builder().version(3).app_id(1).uri(uri);
  }

  @Test
  public void channelReadyThenFollowRoundTrip() throws Exception {
    SdkTestSupport.Events channel = SdkTestSupport.watchServiceChannel();
    assertEquals(200, SdkTestSupport.login("fan-a", "pw"));
    int fan = LoginInfo.getInstance().getUid();
    assertEquals(2, channel.next(ServiceEvent.ChannelStateEvent.class).state);
    SdkTestSupport.sdk().getSessionApi().sendRequest(new ServiceRequest.SubscribeRequest(new int[] {10306}));

    assertEquals(200, SdkTestSupport.login("star-b", "pw"));
    long star = LoginInfo.getInstance().getUid() & 0xffffffffL;
    assertEquals(200, SdkTestSupport.login("fan-a", "pw"));

    SdkTestSupport.transmit(10306, request(1)
        .add_follow_req(new AddFollowReq.Builder().follow_uid(star).build()).build().toByteArray());
    ChatAny added = wire.parseFrom(channel.data(10306).data, ChatAny.class);
    assertEquals(2, (int) added.uri);
    assertEquals(RespCode.kRespOk, added.response_header.resp_code);
    assertEquals(star, (long) added.add_follow_resp.follow_uid);
    assertEquals(fan, (long) added.add_follow_resp.uid);

    SdkTestSupport.transmit(10306, request(9)
        .get_follow_list_req(new GetFollowListReq.Builder().count(0).offset(0).build()).build().toByteArray());
    ChatAny list;
    do {
      list = wire.parseFrom(channel.data(10306).data, ChatAny.class);
    } while (list.uri != 10);
    boolean found = false;
    for (UserInfo u : list.get_follow_list_resp.user_info)
      found |= u.uid == star;
    assertTrue(found);

    SdkTestSupport.transmit(10306, request(16)
        .get_fan_count_req(new GetFanCountReq.Builder().uid(star).build()).build().toByteArray());
    ChatAny count;
    do {
      count = wire.parseFrom(channel.data(10306).data, ChatAny.class);
    } while (count.uri != 17);
    assertEquals(1, (int) count.get_fan_count_resp.count);
  }
}
