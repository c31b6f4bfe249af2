package com.bratevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bratevik.api.ClientPackets;
import com.bratevik.login.LoginInfo;
import com.squareup.wire.Wire;
import com.yy.yychat.proto.ChatRoomProto;
import com.yy.yychat.proto.PacketType;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.proto.UserAskSeatReq;
import com.yy.yychat.proto.UserInRoomReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chat rooms (app 10108): enter a room and take a seat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRoomTest {
  private final Wire wire = new Wire();

  private ChatRoomProto next(SdkTestSupport.Events channel, PacketType uri) throws Exception {
    while (true) {
      ChatRoomProto p = wire.parseFrom(channel.data(10108).data, ChatRoomProto.class);
      if (p.uri == uri)
        return p;
    }
  }

  @Test
  public void enterRoomAndTakeASeat() throws Exception {
    SdkTestSupport.Events channel = SdkTestSupport.watchServiceChannel();
    assertEquals(200, SdkTestSupport.login("room-owner", "pw"));
    int me = LoginInfo.getInstance().getUid();

    SdkTestSupport.transmit(10108, new ChatRoomProto.Builder().uri(PacketType.kUserInRoomReq).subchannel(5)
        .user_in_room_req(new UserInRoomReq.Builder().roomid(4242).is_tourist(false).build()).build().toByteArray());
    ChatRoomProto in = next(channel, PacketType.kUserInRoomAck);
    assertEquals(ResultType.RESULT_TYPE_OK, in.user_in_room_ack.res_code.code);
    assertEquals(4242, (int) in.user_in_room_ack.room_info.roomid);
    assertEquals(me, (int) in.user_in_room_ack.room_info.master_info.master_uid);
    assertFalse(in.user_in_room_ack.room_info.locked);
    assertEquals(1, (int) in.user_in_room_ack.room_info.total_user_count);

    SdkTestSupport.transmit(10108, new ChatRoomProto.Builder().uri(PacketType.kUserAskSeatReq).subchannel(5)
        .user_ask_seat_req(new UserAskSeatReq.Builder().roomid(4242).seat_or_stand(true).seat_index(-1).build())
        .build().toByteArray());
    ChatRoomProto seat = next(channel, PacketType.kUserAskSeatAck);
    assertEquals(ResultType.RESULT_TYPE_OK, seat.user_ask_seat_ack.res_code.code);
    assertEquals(0, (int) seat.user_ask_seat_ack.seat_index);
    assertEquals(me, (int) seat.user_ask_seat_ack.seat_user_info.get(0).userid);

    // After logout the link is a guest: it enters as a tourist and may not take a seat.
    SdkTestSupport.sdk().getLoginApi().sendRequest(new ClientPackets.LogoutPacket());
    SdkTestSupport.transmit(10108, new ChatRoomProto.Builder().uri(PacketType.kUserInRoomReq).subchannel(5)
        .user_in_room_req(new UserInRoomReq.Builder().roomid(4242).is_tourist(true).build()).build().toByteArray());
    ChatRoomProto guest = next(channel, PacketType.kUserInRoomAck);
    assertEquals(ResultType.RESULT_TYPE_OK, guest.user_in_room_ack.res_code.code);
    assertEquals(1, (int) guest.user_in_room_ack.room_info.tourist_num);
    SdkTestSupport.transmit(10108, new ChatRoomProto.Builder().uri(PacketType.kUserAskSeatReq).subchannel(5)
        .user_ask_seat_req(new UserAskSeatReq.Builder().roomid(4242).seat_or_stand(true).seat_index(-1).build())
        .build().toByteArray());
    assertEquals(ResultType.RESULT_TYPE_NO_AUTHORITY,
        next(channel, PacketType.kUserAskSeatAck).user_ask_seat_ack.res_code.code);
  }
}
