/*
 * Replacement for the chat backend's chat-room service (service-channel app 10108): who is in
 * which room, the 8 seats, forbidden speakers, kicks, tourists, lock and presents. Requests and
 * answers are ChatRoomProto (com.yy.yychat.proto); broadcasts go to the room's other members
 * (moderation ones to the whole room).
 */
package com.bratevik.jni.backend;

import com.squareup.wire.Wire;
import com.yy.yychat.proto.AskSeatBroadcast;
import com.yy.yychat.proto.AuditUserLsitAck;
import com.yy.yychat.proto.ChatRoomProto;
import com.yy.yychat.proto.InRoomBroadcast;
import com.yy.yychat.proto.KickAllTouristAck;
import com.yy.yychat.proto.KickAllTouristBroadcast;
import com.yy.yychat.proto.KickMutilUserAck;
import com.yy.yychat.proto.KickMutilUserBroadcast;
import com.yy.yychat.proto.KickUserAck;
import com.yy.yychat.proto.KickUserBroadcast;
import com.yy.yychat.proto.KickUserOutOfSeatAck;
import com.yy.yychat.proto.KickUserOutOfSeatBroadcast;
import com.yy.yychat.proto.MasterInfo;
import com.yy.yychat.proto.MasterStatus;
import com.yy.yychat.proto.PacketType;
import com.yy.yychat.proto.Result;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.proto.RoomInfo;
import com.yy.yychat.proto.RoomLockBroadcast;
import com.yy.yychat.proto.SeatUserInfo;
import com.yy.yychat.proto.SeatUserStatus;
import com.yy.yychat.proto.SendPresentAck;
import com.yy.yychat.proto.SendPresentBroadcast;
import com.yy.yychat.proto.UserAskSeatAck;
import com.yy.yychat.proto.UserForbidSpeakAck;
import com.yy.yychat.proto.UserForbidSpeakBroadcast;
import com.yy.yychat.proto.UserInRoomAck;
import com.yy.yychat.proto.UserRole;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomService implements ChatBackend.AppService {
  static final int APP_ID = 10108;
  static final int SEATS = 8;

  private static final class Room {
    final int roomid;
    int master;
    boolean locked;
    /** uid -> is tourist */
    final Map<Integer, Boolean> members = new LinkedHashMap<Integer, Boolean>();
    final int[] seats = new int[SEATS];
    final Set<Integer> forbidden = new HashSet<Integer>();
    /** uids kicked from the room or off a seat: no seat for them until they re-enter */
    final Set<Integer> kicked = new HashSet<Integer>();

    Room(int roomid) {
      this.roomid = roomid;
    }

    int seatOf(int uid) {
      for (int i = 0; i < SEATS; i++) {
        if (seats[i] == uid)
          return i;
      }
      return -1;
    }

    int tourists() {
      int n = 0;
      for (Boolean t : members.values()) {
        if (t)
          n++;
      }
      return n;
    }
  }

  private final ChatBackend server;
  private final Wire wire = new Wire();
  private final Map<Integer, Room> rooms = new HashMap<Integer, Room>();
  /** uid -> room it is in */
  private final Map<Integer, Room> where = new HashMap<Integer, Room>();

  RoomService(ChatBackend server) {
    this.server = server;
  }

  /** The room's owner, when the room service learns it (the first non-tourist to enter otherwise). */
  void setMaster(int roomid, int uid) {
    room(roomid).master = uid;
  }

  int users(int roomid) {
    return room(roomid).members.size();
  }

  void setLocked(int roomid, boolean locked) {
    Room room = room(roomid);
    room.locked = locked;
    ChatRoomProto.Builder b = proto(PacketType.kRoomLockBroadcast, 0)
        .room_lock_broadcast(new RoomLockBroadcast.Builder().roomid(roomid).lock_or_not(locked).build());
    broadcast(room, 0, b.build());
  }

  @Override
  public void onGone(ChatBackend.Client client) {
    Room room = where.get(client.uid);
    if (room != null)
      quit(room, client.uid, client.subSid);
  }

  @Override
  public void onRequest(ChatBackend.Client from, int param, byte[] data) {
    ChatRoomProto req;
    try {
      req = wire.parseFrom(data, ChatRoomProto.class);
    } catch (IOException e) {
      return;
    }
    if (req.uri == null)
      return;
    int me = from.uid;
    int sub = req.subchannel != null ? req.subchannel : from.subSid;
    Room room = where.get(me);
    switch (req.uri) {
    case kUserInRoomReq:
      enter(from, req.user_in_room_req.roomid, Boolean.TRUE.equals(req.user_in_room_req.is_tourist), sub);
      break;
    case kQuitRoomReq:
      if (room != null)
        quit(room, me, sub);
      break;
    case kUserAskSeatReq:
      askSeat(from, room, req, sub);
      break;
    case kAuditUserListReq: {
      List<Integer> audience = new ArrayList<Integer>();
      if (room != null) {
        for (Map.Entry<Integer, Boolean> m : room.members.entrySet()) {
          if (!m.getValue() && m.getKey() != room.master && room.seatOf(m.getKey()) < 0)
            audience.add(m.getKey());
        }
      }
      int start = req.user_list_req.start_index != null ? Math.min(req.user_list_req.start_index, audience.size()) : 0;
      int end = req.user_list_req.end_index != null ? Math.min(req.user_list_req.end_index, audience.size()) : audience.size();
      List<Integer> page = new ArrayList<Integer>(audience.subList(start, Math.max(start, end)));
      answer(from, proto(PacketType.kAuditUserListAck, sub).user_list_ack(new AuditUserLsitAck.Builder()
          .res_code(result(room != null ? ResultType.RESULT_TYPE_OK : ResultType.RESULT_TYPE_USER_NOT_FIND))
          .start_index(start).end_index(start + page.size()).userid_list(page)
          .tourist_num(room != null ? room.tourists() : 0).build()));
      break;
    }
    case kUserForbidSpeakReq: {
      boolean forbid = Boolean.TRUE.equals(req.user_forbid_speak_req.is_forbid);
      int target = req.user_forbid_speak_req.forbid_user_id;
      Integer time = req.user_forbid_speak_req.forbid_time != null ? req.user_forbid_speak_req.forbid_time : 0;
      ResultType code = room == null ? ResultType.RESULT_TYPE_USER_NOT_FIND
          : room.master != me ? ResultType.RESULT_TYPE_NO_AUTHORITY : ResultType.RESULT_TYPE_OK;
      if (code == ResultType.RESULT_TYPE_OK) {
        if (forbid)
          room.forbidden.add(target);
        else
          room.forbidden.remove(target);
      }
      answer(from, proto(PacketType.kUserForbidSpeakAck, sub).user_forbid_speak_ack(new UserForbidSpeakAck.Builder()
          .res_code(result(code)).is_forbid(forbid).forbid_time(time).seat_user_info(seatList(room)).build()));
      if (code == ResultType.RESULT_TYPE_OK)
        broadcast(room, 0, proto(PacketType.kUserForbidSpeakBroadcast, sub).user_forbid_speak_broadcast(
            new UserForbidSpeakBroadcast.Builder().forbid_user_id(target).is_forbid(forbid).forbid_time(time)
                .seat_user_info(seatList(room)).build()).build());
      break;
    }
    case kKickUserOutOfSeatReq: {
      int target = req.kick_user_out_of_seat_req.kick_user_id;
      ResultType code = authority(room, me);
      if (code == ResultType.RESULT_TYPE_OK) {
        int seat = room.seatOf(target);
        if (seat < 0)
          code = ResultType.RESULT_TYPE_USER_NOT_FIND;
        else
          room.seats[seat] = 0;
      }
      answer(from, proto(PacketType.kKickUserOutOfSeatAck, sub).kick_user_out_of_seat_ack(
          new KickUserOutOfSeatAck.Builder().res_code(result(code)).seat_user_info(seatList(room)).build()));
      if (code == ResultType.RESULT_TYPE_OK)
        broadcast(room, 0, proto(PacketType.kKickUserOutOfSeatBroadcast, sub).kick_user_out_of_seat_broadcast(
            new KickUserOutOfSeatBroadcast.Builder().kick_user_id(target).seat_user_info(seatList(room)).build()).build());
      break;
    }
    case kKickUserReq: {
      int target = req.kick_user_req.kick_user_id;
      ResultType code = authority(room, me);
      if (code == ResultType.RESULT_TYPE_OK && !room.members.containsKey(target))
        code = ResultType.RESULT_TYPE_USER_NOT_FIND;
      if (code == ResultType.RESULT_TYPE_OK) {
        // To all, the master and the victim (taken out first) included.
        ChatRoomProto.Builder b = proto(PacketType.kKickUserBroadcast, sub);
        kick(room, target, sub);
        broadcast(room, 0, b.kick_user_broadcast(new KickUserBroadcast.Builder().kick_user_id(target)
            .seat_user_info(seatList(room)).build()).build(), target);
      }
      answer(from, proto(PacketType.kKickUserAck, sub).kick_user_ack(
          new KickUserAck.Builder().res_code(result(code)).seat_user_info(seatList(room)).build()));
      break;
    }
    case kKickMutilUserReq: {
      List<Integer> list = req.kick_mutil_user_req.kick_user_list != null
          ? req.kick_mutil_user_req.kick_user_list : new ArrayList<Integer>();
      boolean allTourists = Boolean.TRUE.equals(req.kick_mutil_user_req.is_kick_all_tourist);
      ResultType code = authority(room, me);
      List<Integer> done = new ArrayList<Integer>();
      int touristNum = 0;
      List<Integer> gone = new ArrayList<Integer>();
      if (code == ResultType.RESULT_TYPE_OK) {
        for (Integer uid : list) {
          if (uid != null && uid != me && room.members.containsKey(uid)) {
            done.add(uid);
            gone.add(uid);
          }
        }
        if (allTourists) {
          for (Map.Entry<Integer, Boolean> m : room.members.entrySet()) {
            if (m.getValue() && !gone.contains(m.getKey())) {
              gone.add(m.getKey());
              touristNum++;
            }
          }
        }
        for (Integer uid : gone)
          kick(room, uid, sub);
        if (done.size() < list.size())
          code = ResultType.RESULT_TYPE_KICK_PARTIAL_OK;
      }
      answer(from, proto(PacketType.kKickMutilUserAck, sub).kick_mutil_user_ack(new KickMutilUserAck.Builder()
          .res_code(result(code)).kick_user_list(done).is_kick_all_tourist(allTourists).kick_tourist_num(touristNum)
          .seat_user_info(seatList(room)).build()));
      if (room != null && room.master == me)
        broadcast(room, 0, proto(PacketType.kKickMutilUserBroadcast, sub).kick_mutil_user_broadcast(
            new KickMutilUserBroadcast.Builder().kick_user_list(done).is_kick_all_tourist(allTourists)
                .kick_tourist_num(touristNum).seat_user_info(seatList(room)).build()).build(), gone.toArray(new Integer[0]));
      break;
    }
    case kKickAllTouristReq: {
      ResultType code = authority(room, me);
      List<Integer> gone = new ArrayList<Integer>();
      if (code == ResultType.RESULT_TYPE_OK) {
        for (Map.Entry<Integer, Boolean> m : room.members.entrySet()) {
          if (m.getValue())
            gone.add(m.getKey());
        }
        for (Integer uid : gone)
          kick(room, uid, sub);
      }
      answer(from, proto(PacketType.kKickAllTouristAck, sub).kick_all_tourist_ack(
          new KickAllTouristAck.Builder().res_code(result(code)).remove_num(gone.size()).build()));
      if (code == ResultType.RESULT_TYPE_OK)
        broadcast(room, me, proto(PacketType.kKickAllTouristBroadcast, sub).kick_all_tourist_broadcast(
            new KickAllTouristBroadcast.Builder().remove_num(gone.size()).build()).build(), gone.toArray(new Integer[0]));
      break;
    }
    case kSendPresentReq: {
      ResultType code = room == null || !room.members.containsKey(req.send_present_req.recv_userid)
          ? ResultType.RESULT_TYPE_USER_NOT_FIND : ResultType.RESULT_TYPE_OK;
      answer(from, proto(PacketType.kSendPresentAck, sub).send_present_ack(
          new SendPresentAck.Builder().res_code(result(code)).build()));
      if (code == ResultType.RESULT_TYPE_OK)
        broadcast(room, me, proto(PacketType.kSendPresentBroadcast, sub).send_present_broadcast(
            new SendPresentBroadcast.Builder().roomid(room.roomid).send_userid(me)
                .recv_userid(req.send_present_req.recv_userid).present_id(req.send_present_req.present_id).build()).build());
      break;
    }
    default:
      break;
    }
  }

  private void enter(ChatBackend.Client from, int roomid, boolean tourist, int sub) {
    int me = from.uid;
    Room room = room(roomid);
    Room old = where.get(me);
    if (old != null && old != room)
      quit(old, me, sub);
    if (room.master == 0 && !tourist)
      room.master = me;
    ResultType code = ResultType.RESULT_TYPE_OK;
    if (room.locked && room.master != me && !room.members.containsKey(me))
      code = ResultType.RESULT_TYPE_ROOM_LOCKED;
    boolean isNew = false;
    if (code == ResultType.RESULT_TYPE_OK) {
      isNew = !room.members.containsKey(me);
      room.members.put(me, tourist);
      where.put(me, room);
      if (isNew)
        room.kicked.remove(me);
    }
    answer(from, proto(PacketType.kUserInRoomAck, sub)
        .user_in_room_ack(new UserInRoomAck.Builder().res_code(result(code)).room_info(info(room)).build()));
    if (isNew) {
      UserRole role = me == room.master ? UserRole.USER_ROLE_MASTER
          : room.seatOf(me) >= 0 ? UserRole.USER_ROLE_ONSEAT : UserRole.USER_ROLE_AUDIT;
      broadcast(room, me, proto(PacketType.kInRoomBroadcast, sub).in_room_broadcast(new InRoomBroadcast.Builder()
          .roomid(roomid).user_role(role).user_id(me).in_or_out_room(true).total_user_count(room.members.size()).build()).build());
      if (me == room.master)
        broadcast(room, me, proto(PacketType.kRoomSnapshotBroadcast, sub).room_snap_shot_broadcast(
            new com.yy.yychat.proto.RoomSnapshotBroadcast.Builder().room_info(info(room)).build()).build());
    }
  }

  private void quit(Room room, int uid, int sub) {
    if (room.members.remove(uid) == null)
      return;
    where.remove(uid);
    int seat = room.seatOf(uid);
    if (seat >= 0)
      room.seats[seat] = 0;
    UserRole role = uid == room.master ? UserRole.USER_ROLE_MASTER
        : seat >= 0 ? UserRole.USER_ROLE_ONSEAT : UserRole.USER_ROLE_AUDIT;
    broadcast(room, uid, proto(PacketType.kInRoomBroadcast, sub).in_room_broadcast(new InRoomBroadcast.Builder()
        .roomid(room.roomid).user_role(role).user_id(uid).in_or_out_room(false).total_user_count(room.members.size()).build()).build());
    if (uid == room.master)
      broadcast(room, uid, proto(PacketType.kRoomSnapshotBroadcast, sub).room_snap_shot_broadcast(
          new com.yy.yychat.proto.RoomSnapshotBroadcast.Builder().room_info(info(room)).build()).build());
  }

  private void askSeat(ChatBackend.Client from, Room room, ChatRoomProto req, int sub) {
    int me = from.uid;
    boolean sit = Boolean.TRUE.equals(req.user_ask_seat_req.seat_or_stand);
    int wanted = req.user_ask_seat_req.seat_index != null ? req.user_ask_seat_req.seat_index : -1;
    ResultType code = ResultType.RESULT_TYPE_OK;
    int seat = room != null ? room.seatOf(me) : -1;
    if (room == null) {
      code = ResultType.RESULT_TYPE_USER_NOT_FIND;
    } else if (sit) {
      if (room.kicked.contains(me)) {
        code = ResultType.RESULT_TYPE_FORBID_AFTER_KICK;
      } else if (Boolean.TRUE.equals(room.members.get(me))) {
        code = ResultType.RESULT_TYPE_NO_AUTHORITY;
      } else if (seat < 0) {
        if (wanted >= SEATS)
          code = ResultType.RESULT_TYPE_PARAM_ERROR;
        else if (wanted >= 0 && room.seats[wanted] == 0)
          seat = wanted;
        else
          for (int i = 0; i < SEATS && seat < 0; i++) {
            if (room.seats[i] == 0)
              seat = i;
          }
        if (code == ResultType.RESULT_TYPE_OK && seat < 0)
          code = ResultType.RESULT_TYPE_SEAT_FULL;
        else if (code == ResultType.RESULT_TYPE_OK)
          room.seats[seat] = me;
      }
    } else if (seat < 0) {
      code = ResultType.RESULT_TYPE_USER_NOT_FIND;
    } else {
      room.seats[seat] = 0;
    }
    answer(from, proto(PacketType.kUserAskSeatAck, sub).user_ask_seat_ack(new UserAskSeatAck.Builder()
        .res_code(result(code)).roomid(room != null ? room.roomid : req.user_ask_seat_req.roomid).seat_or_stand(sit)
        .seat_index(seat).seat_user_info(seatList(room)).build()));
    if (code == ResultType.RESULT_TYPE_OK)
      broadcast(room, me, proto(PacketType.kAskSeatBroadcast, sub).ask_seat_broadcast(new AskSeatBroadcast.Builder()
          .roomid(room.roomid).userid(me).seat_or_stand(sit).seat_index(seat).seat_user_info(seatList(room)).build()).build());
  }

  private void kick(Room room, int uid, int sub) {
    room.kicked.add(uid);
    quit(room, uid, sub);
  }

  private static ResultType authority(Room room, int me) {
    if (room == null)
      return ResultType.RESULT_TYPE_USER_NOT_FIND;
    if (Boolean.TRUE.equals(room.members.get(me)))
      return ResultType.RESULT_TYPE_FORBID_TOURIST;
    return room.master == me ? ResultType.RESULT_TYPE_OK : ResultType.RESULT_TYPE_NO_AUTHORITY;
  }

  private Room room(int roomid) {
    Room room = rooms.get(roomid);
    if (room == null) {
      room = new Room(roomid);
      rooms.put(roomid, room);
    }
    return room;
  }

  private static RoomInfo info(Room room) {
    return new RoomInfo.Builder().roomid(room.roomid)
        .master_info(new MasterInfo.Builder().master_uid(room.master)
            .master_status(room.members.containsKey(room.master) ? MasterStatus.MASTER_STATUS_ONLINE
                : MasterStatus.MASTER_STATUS_OFFLINE).build())
        .total_user_count(room.members.size()).seat_user_info(seatList(room)).locked(room.locked)
        .tourist_num(room.tourists()).build();
  }

  /** Every seat, an empty one with userid 0: the client sees a seat emptied only that way. */
  private static List<SeatUserInfo> seatList(Room room) {
    List<SeatUserInfo> out = new ArrayList<SeatUserInfo>();
    if (room == null)
      return out;
    for (int i = 0; i < SEATS; i++) {
      out.add(new SeatUserInfo.Builder().userid(room.seats[i]).seat_index(i)
          .user_status(room.forbidden.contains(room.seats[i]) ? SeatUserStatus.SEAT_USER_STATUS_FORBID_SPEAK
              : SeatUserStatus.SEAT_USER_STATUS_NORMAL).build());
    }
    return out;
  }

  private static Result result(ResultType code) {
    return new Result.Builder().code(code).build();
  }

  private static ChatRoomProto.Builder proto(PacketType uri, int sub) {
    return new ChatRoomProto.Builder().uri(uri).timestamp(System.currentTimeMillis()).subchannel(sub);
  }

  private void answer(ChatBackend.Client to, ChatRoomProto.Builder b) {
    server.answer(to, APP_ID, b.build().toByteArray());
  }

  /**
   * To every member but the sender (0: none; the moderation broadcasts reach the master too, whose
   * acks do not carry seats to the screen), and to extra uids no longer in the room.
   */
  private void broadcast(Room room, int sender, ChatRoomProto proto, Integer... extra) {
    byte[] data = proto.toByteArray();
    Set<Integer> to = new HashSet<Integer>(room.members.keySet());
    for (Integer uid : extra)
      to.add(uid);
    to.remove(sender);
    for (Integer uid : to)
      server.push(uid, APP_ID, data);
  }
}
