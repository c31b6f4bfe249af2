/*
 * Replacement for the chat backend's private-message service (service-channel app 10309): relays
 * text messages to online receivers and keeps each receiver's unacknowledged messages for the
 * offline pull. Requests are PCS_YYChatProto, answers PSC_YYChatProto (com.yy.yychat.proto.im).
 */
package com.bratevik.jni.backend;

import com.squareup.wire.Wire;
import com.yy.yychat.proto.im.MsgAckItem;
import com.yy.yychat.proto.im.PCS_SendTxtMsgReq;
import com.yy.yychat.proto.im.PCS_YYChatProto;
import com.yy.yychat.proto.im.PSC_OfflineMsgNotify;
import com.yy.yychat.proto.im.PSC_SendCommonMsgRes;
import com.yy.yychat.proto.im.PSC_TxtMsgNotify;
import com.yy.yychat.proto.im.PSC_YYChatProto;
import com.yy.yychat.proto.im.ResStatus;
import com.yy.yychat.proto.im.TxtMsgItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class ImService implements ChatBackend.AppService {
  static final int APP_ID = 10309;
  private static final int VERSION = 1;

  private final ChatBackend server;
  private final Wire wire = new Wire();
  /** receiver uid -> messages not yet acknowledged by the receiver */
  private final Map<Integer, List<TxtMsgItem>> pending = new HashMap<Integer, List<TxtMsgItem>>();

  ImService(ChatBackend server) {
    this.server = server;
  }

  @Override
  public void onGone(ChatBackend.Client client) {
  }

  @Override
  public void onRequest(ChatBackend.Client from, int param, byte[] data) {
    PCS_YYChatProto req;
    try {
      req = wire.parseFrom(data, PCS_YYChatProto.class);
    } catch (IOException e) {
      return;
    }
    if (req.uri == null)
      return;
    switch (req.uri) {
    case SEND_TXT_MSG_REQ:
      send(from, req.send_txt_msg_req);
      break;
    case RECV_MSG_ACK:
      if (req.recv_msg_ack != null && req.recv_msg_ack.acks != null)
        ack(from.uid, req.recv_msg_ack.acks);
      break;
    case PULL_OFFLINE_MSG_REQ: {
      List<TxtMsgItem> items = pending.get(from.uid);
      PSC_OfflineMsgNotify notify = new PSC_OfflineMsgNotify.Builder()
          .txt_msgs(items == null ? Collections.<TxtMsgItem>emptyList() : new ArrayList<TxtMsgItem>(items))
          .up_urls(Collections.<String>emptyList()).build();
      server.answer(from, APP_ID, new PSC_YYChatProto(VERSION, PSC_YYChatProto.ProtoType.OFFLINE_MSG_NOTIFY,
          null, null, notify).toByteArray());
      break;
    }
    default:
      break;
    }
  }

  private void send(ChatBackend.Client from, PCS_SendTxtMsgReq msg) {
    long now = System.currentTimeMillis();
    boolean valid = msg != null && msg.sn != null && msg.msg != null && msg.type != null;
    PSC_SendCommonMsgRes res = new PSC_SendCommonMsgRes.Builder()
        .status(valid ? ResStatus.OK : ResStatus.FAIL_INVALID_SEQ_ID)
        .sn(msg != null && msg.sn != null ? msg.sn : 0L).send_time(now).build();
    server.answer(from, APP_ID, new PSC_YYChatProto(VERSION, PSC_YYChatProto.ProtoType.SEND_TXT_MSG_RES,
        res, null, null).toByteArray());
    if (!valid || msg.to_uids == null)
      return;
    TxtMsgItem item = new TxtMsgItem.Builder().sn(msg.sn).send_time(now).msg(msg.msg).mtype(msg.type)
        .from_uid(from.uid).build();
    for (Integer to : msg.to_uids) {
      if (to == null)
        continue;
      List<TxtMsgItem> queue = pending.get(to);
      if (queue == null) {
        queue = new ArrayList<TxtMsgItem>();
        pending.put(to, queue);
      }
      queue.add(item);
      PSC_TxtMsgNotify notify = new PSC_TxtMsgNotify.Builder().msgs(Collections.singletonList(item)).build();
      server.push(to, APP_ID, new PSC_YYChatProto(VERSION, PSC_YYChatProto.ProtoType.TXT_MSG_NOTIFY,
          null, notify, null).toByteArray());
    }
  }

  private void ack(int uid, List<MsgAckItem> acks) {
    List<TxtMsgItem> queue = pending.get(uid);
    if (queue == null)
      return;
    for (MsgAckItem a : acks) {
      for (Iterator<TxtMsgItem> it = queue.iterator(); it.hasNext();) {
        TxtMsgItem item = it.next();
        if (item.sn.equals(a.sn) && item.from_uid.equals(a.from_uid))
          it.remove();
      }
    }
  }
}
