package com.yy.yychat.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.squareup.wire.Wire;

import java.util.Arrays;

import org.junit.Test;

/** A room packet written as the server sends it and read back the way ChatRoomProtocolHandler reads it. */
public class ChatRoomProtoTest {

  @Test
  public void auditListAckRoundTripsWithPackedUserIds() throws Exception {
    AuditUserLsitAck ack = new AuditUserLsitAck.Builder()
        .res_code(new Result(ResultType.RESULT_TYPE_OK))
        .start_index(0).end_index(3)
        .userid_list(Arrays.asList(11, 22, 33))
        .build();
    ChatRoomProto sent = new ChatRoomProto.Builder()
        .uri(PacketType.kAuditUserListAck).subchannel(7).user_list_ack(ack).build();

    ChatRoomProto got = new Wire().parseFrom(sent.toByteArray(), ChatRoomProto.class);

    assertEquals(PacketType.kAuditUserListAck, got.uri);
    assertEquals(Integer.valueOf(7), got.subchannel);
    assertEquals(Arrays.asList(11, 22, 33), got.user_list_ack.userid_list);
    assertEquals(ResultType.RESULT_TYPE_OK, got.user_list_ack.res_code.code);
    assertNull(got.user_in_room_ack);
  }
}
