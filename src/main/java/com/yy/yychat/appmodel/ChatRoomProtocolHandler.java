/*
 * Decodes chat room protocol packets arriving on service type 10108 with Wire and hands each one
 * to a single ChatRoomListener, choosing the listener method by the packet's uri. Registration
 * with the ServiceChannelManager happens in the constructor, so packets can arrive as soon as the
 * handler exists. Packets whose uri matches none of the handled types are logged and ignored, and
 * packets that fail to parse are logged and dropped without a listener call. Outgoing protos are
 * encoded and sent on the same service type through sendChatRoomProto.
 */
package com.yy.yychat.appmodel;

import com.squareup.wire.Wire;
import com.yy.androidlib.util.log.Logger;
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
import com.yy.yychat.proto.PacketType;
import com.yy.yychat.proto.RoomLockBroadcast;
import com.yy.yychat.proto.RoomSnapshotBroadcast;
import com.yy.yychat.proto.UserAskSeatAck;
import com.yy.yychat.proto.UserForbidSpeakAck;
import com.yy.yychat.proto.UserForbidSpeakBroadcast;
import com.yy.yychat.proto.UserInRoomAck;

import java.io.IOException;

public final class ChatRoomProtocolHandler implements
    ServiceChannelManager.ServiceDataListener {

  /**
   * Each method but onTransmitFail receives the sub-message that matches one packet type;
   * onTransmitFail is never called from this class.
   */
  public static interface ChatRoomListener {

    void onTransmitFail();

    void onUserInRoomAck(UserInRoomAck userInRoomAck);

    void onUserAskSeatAck(UserAskSeatAck userAskSeatAck);

    void onAskSeatBroadcast(AskSeatBroadcast askSeatBroadcast);

    void onRoomSnapshotBroadcast(RoomSnapshotBroadcast roomSnapshotBroadcast);

    void onForbidSpeakAck(UserForbidSpeakAck forbidSpeakAck);

    void onForbidBroadcast(UserForbidSpeakBroadcast userForbidSpeakBroadcast);

    void inRoomBroadcast(InRoomBroadcast inRoomBroadcast);

    void onKickUserAck(KickUserAck kickUserAck);

    void onKickBroadcast(KickUserBroadcast kickBroadcast);

    void onKickMutilUserAck(KickMutilUserAck kickMutilUserAck);

    void onKickMutilUserBroadcast(KickMutilUserBroadcast broadcast);

    void onRoomLockBroadcast(RoomLockBroadcast broadcast);

    void onAuditListAck(AuditUserLsitAck userListAck);

    void onKickAllTouristAck(KickAllTouristAck kickAllTouristAck);

    void onKickAllTouristBroadcast(KickAllTouristBroadcast kickAllTouristBroadcast);

    void onOutOfSeatAck(KickUserOutOfSeatAck userOutOfSeatAck);

    void onOutOfSeatBroadcast(KickUserOutOfSeatBroadcast outOfSeatBroadcast);
  }

  /**
   * One Wire instance is kept and reused to parse every incoming packet.
   */
  private final Wire wire = new Wire();

  private final ChatRoomListener listener;
  private final ServiceChannelManager connection;

  public ChatRoomProtocolHandler(ChatRoomListener listener, ServiceChannelManager connection) {
    // Both fields are assigned before registering, so a packet delivered during registration
    // already finds the listener and connection.
    this.listener = listener;
    this.connection = connection;
    // 10108: service type of the chat room protocol
    this.connection.registerListener(10108, this);
  }

  @Override public final void onServiceData(byte[] data) {
    try {
      // Decoding happens before any dispatch, so a malformed packet reaches no listener method.
      ChatRoomProto proto = wire.parseFrom(data, ChatRoomProto.class);
      Logger.info(this, "get chat room proto, timestamp: %d, uri: %s", proto.timestamp, proto.uri);

      // The sub-message field read for each uri is passed on unchecked, so listeners receive
      // whatever that field holds in the parsed proto.
      if (proto.uri == PacketType.kUserInRoomAck) {
        listener.onUserInRoomAck(proto.user_in_room_ack);
      } else if (proto.uri == PacketType.kInRoomBroadcast) {
        listener.inRoomBroadcast(proto.in_room_broadcast);
      } else if (proto.uri == PacketType.kUserAskSeatAck) {
        listener.onUserAskSeatAck(proto.user_ask_seat_ack);
      } else if (proto.uri == PacketType.kAskSeatBroadcast) {
        listener.onAskSeatBroadcast(proto.ask_seat_broadcast);
      } else if (proto.uri == PacketType.kRoomSnapshotBroadcast) {
        listener.onRoomSnapshotBroadcast(proto.room_snap_shot_broadcast);
      } else if (proto.uri == PacketType.kUserForbidSpeakAck) {
        listener.onForbidSpeakAck(proto.user_forbid_speak_ack);
      } else if (proto.uri == PacketType.kUserForbidSpeakBroadcast) {
        listener.onForbidBroadcast(proto.user_forbid_speak_broadcast);
      } else if (proto.uri == PacketType.kKickUserAck) {
        listener.onKickUserAck(proto.kick_user_ack);
      } else if (proto.uri == PacketType.kKickUserBroadcast) {
        listener.onKickBroadcast(proto.kick_user_broadcast);
      } else if (proto.uri == PacketType.kKickMutilUserAck) {
        listener.onKickMutilUserAck(proto.kick_mutil_user_ack);
      } else if (proto.uri == PacketType.kKickMutilUserBroadcast) {
        listener.onKickMutilUserBroadcast(proto.kick_mutil_user_broadcast);
      } else if (proto.uri == PacketType.kRoomLockBroadcast) {
        listener.onRoomLockBroadcast(proto.room_lock_broadcast);
      } else if (proto.uri == PacketType.kAuditUserListAck) {
        listener.onAuditListAck(proto.user_list_ack);
      } else if (proto.uri == PacketType.kKickAllTouristAck) {
        listener.onKickAllTouristAck(proto.kick_all_tourist_ack);
      } else if (proto.uri == PacketType.kKickAllTouristBroadcast) {
        listener.onKickAllTouristBroadcast(proto.kick_all_tourist_broadcast);
      } else if (proto.uri == PacketType.kKickUserOutOfSeatAck) {
        listener.onOutOfSeatAck(proto.kick_user_out_of_seat_ack);
      } else if (proto.uri == PacketType.kKickUserOutOfSeatBroadcast) {
        listener.onOutOfSeatBroadcast(proto.kick_user_out_of_seat_broadcast);
      }
    } catch (IOException e) {
      // Only IOException from parsing is caught here; exceptions thrown by listener methods
      // propagate to the caller.
      Logger.info(this, "parse failed");
    }
  }

  /**
   * Logs the proto, then serializes it with toByteArray and sends it on service type 10108,
   * passing sendUid along to the connection.
   */
  public final void sendChatRoomProto(int sendUid, ChatRoomProto proto) {
    Logger.info(this, "write chat room protocol, timestamp:%d, uri: %s", proto.timestamp, proto.uri);
    connection.sendTransmitData(10108, sendUid, proto.toByteArray());
  }
}
