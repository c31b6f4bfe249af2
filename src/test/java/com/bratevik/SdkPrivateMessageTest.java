package com.bratevik;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bratevik.login.LoginInfo;
import com.squareup.wire.Wire;
import com.yy.yychat.proto.im.MsgAckItem;
import com.yy.yychat.proto.im.MsgType;
import com.yy.yychat.proto.im.PCS_PullOfflineMsgReq;
import com.yy.yychat.proto.im.PCS_RecvMsgAck;
import com.yy.yychat.proto.im.PCS_SendTxtMsgReq;
import com.yy.yychat.proto.im.PCS_YYChatProto;
import com.yy.yychat.proto.im.PSC_YYChatProto;
import com.yy.yychat.proto.im.ResStatus;
import com.yy.yychat.proto.im.TxtMsgItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** Private messages (app 10309): send, offline pull by the receiver, acknowledge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPrivateMessageTest {
  private final Wire wire = new Wire();

  private PSC_YYChatProto next(SdkTestSupport.Events channel, PSC_YYChatProto.ProtoType uri) throws Exception {
    while (true) {
      PSC_YYChatProto p = wire.parseFrom(channel.data(10309).data, PSC_YYChatProto.class);
      if (p.uri == uri)
        return p;
    }
  }

  private static byte[] pull() {
    return new PCS_YYChatProto(1, PCS_YYChatProto.ProtoType.PULL_OFFLINE_MSG_REQ, null, null,
        new PCS_PullOfflineMsgReq.Builder().build()).toByteArray();
  }

  @Test
  public void messageToAnOfflineUserIsPulledAndAcked() throws Exception {
    SdkTestSupport.Events channel = SdkTestSupport.watchServiceChannel();
    assertEquals(200, SdkTestSupport.login("pm-receiver", "pw"));
    int receiver = LoginInfo.getInstance().getUid();
    assertEquals(200, SdkTestSupport.login("pm-sender", "pw"));
    int sender = LoginInfo.getInstance().getUid();

    PCS_SendTxtMsgReq msg = new PCS_SendTxtMsgReq.Builder().sn(77L).to_uids(Collections.singletonList(receiver))
        .msg("{\"txt\":\"hi\"}").type(MsgType.USR_MSG).from_uid(sender).build();
    SdkTestSupport.transmit(10309,
        new PCS_YYChatProto(1, PCS_YYChatProto.ProtoType.SEND_TXT_MSG_REQ, msg, null, null).toByteArray());
    PSC_YYChatProto res = next(channel, PSC_YYChatProto.ProtoType.SEND_TXT_MSG_RES);
    assertEquals(ResStatus.OK, res.send_common_msg_res.status);
    assertEquals(77L, (long) res.send_common_msg_res.sn);

    assertEquals(200, SdkTestSupport.login("pm-receiver", "pw"));
    SdkTestSupport.transmit(10309, pull());
    PSC_YYChatProto offline = next(channel, PSC_YYChatProto.ProtoType.OFFLINE_MSG_NOTIFY);
    assertEquals(1, offline.offline_msg_notify.txt_msgs.size());
    TxtMsgItem item = offline.offline_msg_notify.txt_msgs.get(0);
    assertEquals(sender, (int) item.from_uid);
    assertEquals("{\"txt\":\"hi\"}", item.msg);
    assertEquals(MsgType.USR_MSG, item.mtype);

    PCS_RecvMsgAck ack = new PCS_RecvMsgAck.Builder()
        .acks(Collections.singletonList(new MsgAckItem.Builder().from_uid(sender).sn(77L).build())).build();
    SdkTestSupport.transmit(10309,
        new PCS_YYChatProto(1, PCS_YYChatProto.ProtoType.RECV_MSG_ACK, null, ack, null).toByteArray());
    SdkTestSupport.transmit(10309, pull());
    assertEquals(0, next(channel, PSC_YYChatProto.ProtoType.OFFLINE_MSG_NOTIFY).offline_msg_notify.txt_msgs.size());
  }
}
