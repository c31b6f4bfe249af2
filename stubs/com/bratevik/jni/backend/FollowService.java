/*
 * Replacement for the chat backend's follow service (service-channel app 10306): follow, black
 * and fan lists kept per user. Requests and answers are ChatAny protos (com.yy.yychat.proto.follow).
 */
package com.bratevik.jni.backend;

import com.squareup.wire.Wire;
import com.yy.yychat.proto.follow.AddBlackResp;
import com.yy.yychat.proto.follow.AddFollowResp;
import com.yy.yychat.proto.follow.CancelBlackResp;
import com.yy.yychat.proto.follow.CancelFollowResp;
import com.yy.yychat.proto.follow.ChatAny;
import com.yy.yychat.proto.follow.FollowBlackListBroadcast;
import com.yy.yychat.proto.follow.GetBlackListResp;
import com.yy.yychat.proto.follow.GetFanCountResp;
import com.yy.yychat.proto.follow.GetFanListResp;
import com.yy.yychat.proto.follow.GetFollowListResp;
import com.yy.yychat.proto.follow.PacketType;
import com.yy.yychat.proto.follow.ProtocolVersion;
import com.yy.yychat.proto.follow.RespCode;
import com.yy.yychat.proto.follow.ResponseHeader;
import com.yy.yychat.proto.follow.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FollowService implements ChatBackend.AppService {
  static final int APP_ID = 10306;

  private final ChatBackend server;
  private final Wire wire = new Wire();
  /** uid -> followed uid -> update time (s) */
  private final Map<Long, Map<Long, Integer>> follows = new HashMap<Long, Map<Long, Integer>>();
  /** uid -> blacked uid -> update time (s) */
  private final Map<Long, Map<Long, Integer>> blacks = new HashMap<Long, Map<Long, Integer>>();

  FollowService(ChatBackend server) {
    this.server = server;
  }

  @Override
  public void onGone(ChatBackend.Client client) {
  }

  @Override
  public void onRequest(ChatBackend.Client from, int param, byte[] data) {
    ChatAny req;
    try {
      req = wire.parseFrom(data, ChatAny.class);
    } catch (IOException e) {
      return;
    }
    long me = from.uid & 0xffffffffL;
    int now = (int) (System.currentTimeMillis() / 1000);
    ChatAny.Builder out = envelope(RespCode.kRespOk);
    boolean changed = false;
    switch (req.uri) {
    case 1: { // add follow
      long target = req.add_follow_req.follow_uid;
      boolean ok = target != me && !list(blacks, target).containsKey(me);
      if (ok) {
        list(follows, me).put(target, now);
        changed = true;
      }
      out = envelope(ok ? RespCode.kRespOk : RespCode.kRespSystemError).uri(PacketType.kPacketAddFollowResp.getValue())
          .add_follow_resp(new AddFollowResp.Builder().uid(me).follow_uid(target).build());
      break;
    }
    case 3: { // cancel follow
      long target = req.cancel_follow_req.follow_uid;
      changed = list(follows, me).remove(target) != null;
      out.uri(PacketType.kPacketCancelFollowResp.getValue())
          .cancel_follow_resp(new CancelFollowResp.Builder().uid(me).follow_uid(target).build());
      break;
    }
    case 5: { // add black: the two stop following each other
      long target = req.add_black_req.black_uid;
      boolean ok = target != me;
      if (ok) {
        list(blacks, me).put(target, now);
        list(follows, me).remove(target);
        list(follows, target).remove(me);
        changed = true;
      }
      out = envelope(ok ? RespCode.kRespOk : RespCode.kRespSystemError).uri(PacketType.kPacketAddBlackResp.getValue())
          .add_black_resp(new AddBlackResp.Builder().uid(me).black_uid(target).build());
      break;
    }
    case 7: { // cancel black
      long target = req.cancel_black_req.black_uid;
      changed = list(blacks, me).remove(target) != null;
      out.uri(PacketType.kPacketCancelBlackResp.getValue())
          .cancel_black_resp(new CancelBlackResp.Builder().uid(me).black_uid(target).build());
      break;
    }
    case 9: // follow list
      out.uri(PacketType.kPacketGetFollowListResp.getValue())
          .get_follow_list_resp(new GetFollowListResp.Builder()
              .user_info(page(list(follows, me), req.get_follow_list_req.count, req.get_follow_list_req.offset)).build());
      break;
    case 11: // fan list
      out.uri(PacketType.kPacketGetFanListResp.getValue())
          .get_fan_list_resp(new GetFanListResp.Builder()
              .user_info(page(fans(me), req.get_fan_list_req.count, req.get_fan_list_req.offset)).build());
      break;
    case 13: // black list
      out.uri(PacketType.kPacketGetBlackListResp.getValue())
          .get_black_list_resp(new GetBlackListResp.Builder()
              .user_info(page(list(blacks, me), req.get_black_list_req.count, req.get_black_list_req.offset)).build());
      break;
    case 16: { // fan count
      long uid = req.get_fan_count_req.uid;
      out.uri(PacketType.kPacketGetFanCountResp.getValue())
          .get_fan_count_resp(new GetFanCountResp.Builder().uid(uid).count(fans(uid).size()).build());
      break;
    }
    default:
      return;
    }
    server.answer(from, APP_ID, out.build().toByteArray());
    if (changed)
      server.push(from.uid, APP_ID, broadcast(me));
  }

  /** uri 15: the user's whole follow and black lists. */
  private byte[] broadcast(long uid) {
    FollowBlackListBroadcast b = new FollowBlackListBroadcast.Builder()
        .follow_list(new GetFollowListResp.Builder().user_info(page(list(follows, uid), 0, 0)).build())
        .black_list(new GetBlackListResp.Builder().user_info(page(list(blacks, uid), 0, 0)).build()).build();
    return envelope(RespCode.kRespOk).uri(PacketType.kPacketFollowBlackListBroadcast.getValue())
        .follow_black_list_broadcast(b).build().toByteArray();
  }

  private static ChatAny.Builder envelope(RespCode code) {
    return new ChatAny.Builder().version(ProtocolVersion.kProtocolVersion.getValue()).app_id(1)
        .response_header(new ResponseHeader.Builder().resp_code(code).build());
  }

  private Map<Long, Integer> fans(long uid) {
    Map<Long, Integer> out = new HashMap<Long, Integer>();
    for (Map.Entry<Long, Map<Long, Integer>> e : follows.entrySet()) {
      Integer t = e.getValue().get(uid);
      if (t != null)
        out.put(e.getKey(), t);
    }
    return out;
  }

  private static Map<Long, Integer> list(Map<Long, Map<Long, Integer>> all, long uid) {
    Map<Long, Integer> m = all.get(uid);
    if (m == null) {
      m = new LinkedHashMap<Long, Integer>();
      all.put(uid, m);
    }
    return m;
  }

  /** Sorted by update time, then uid; count 0 means all. */
  private static List<UserInfo> page(Map<Long, Integer> users, Integer count, Integer offset) {
    List<Map.Entry<Long, Integer>> entries = new ArrayList<Map.Entry<Long, Integer>>(users.entrySet());
    Collections.sort(entries, new Comparator<Map.Entry<Long, Integer>>() {
      @Override
      public int compare(Map.Entry<Long, Integer> a, Map.Entry<Long, Integer> b) {
        int c = a.getValue().compareTo(b.getValue());
        return c != 0 ? c : a.getKey().compareTo(b.getKey());
      }
    });
    int from = offset == null ? 0 : Math.min(offset, entries.size());
    int to = count == null || count == 0 ? entries.size() : Math.min(entries.size(), from + count);
    List<UserInfo> out = new ArrayList<UserInfo>();
    for (Map.Entry<Long, Integer> e : entries.subList(from, to))
      out.add(new UserInfo.Builder().uid(e.getKey()).update_time(e.getValue()).build());
    return out;
  }
}
