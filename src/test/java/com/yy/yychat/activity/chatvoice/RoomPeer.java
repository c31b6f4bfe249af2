/*
 * Acts as an extra room member by feeding packets straight into the ChatBackend singleton and
 * passing itself as the link, so the backend's replies come back through deliver. The constructor
 * logs in and subscribes before anything else. After that, send and its wrappers post room
 * requests under ROOM_APP, and decoded room packets pile up in order in a list that received
 * filters by uri.
 */
package com.yy.yychat.activity.chatvoice;

import com.bratevik.base.Packet;
import com.bratevik.jni.backend.ChatBackend;
import com.duowan.mobile.utils.StringUtils;
import com.squareup.wire.Wire;
import com.yy.yychat.proto.ChatRoomProto;
import com.yy.yychat.proto.KickUserReq;
import com.yy.yychat.proto.PacketType;
import com.yy.yychat.proto.UserAskSeatReq;
import com.yy.yychat.proto.UserInRoomReq;

import java.util.ArrayList;
import java.util.List;

/** A second room member on its own connection to the backend replacement, driven by the test. */
final class RoomPeer implements ChatBackend.Link {
    /**
     * Written in the subscription and ahead of every outgoing room payload; deliver drops any
     * packet whose first int is a different value.
     */
    private static final int ROOM_APP = 10108;
    private final List<ChatRoomProto> received = new ArrayList<ChatRoomProto>();
    int uid;

    /** Signs in as account with the app's password "pw" (the backend makes it on first use). */
    RoomPeer(String account) {
        // Login goes out before the subscription on the same link; uid stays 0 until the backend
        // calls storeLogin.
        Packet login = new Packet();
        login.putString(account);
        login.putString(StringUtils.md5("pw"));
        ChatBackend.getInstance().receive(this, 0, 1, login.serialize());
        Packet subscribe = new Packet();
        subscribe.putIntArray(new int[]{ROOM_APP});
        ChatBackend.getInstance().receive(this, 4, 1, subscribe.serialize());
    }

    void send(ChatRoomProto proto) {
        // Outgoing layout is ROOM_APP, a zero int, then the encoded proto via putIntBytes, while
        // deliver reads incoming payloads as ROOM_APP followed directly by the bytes.
        Packet p = new Packet();
        p.putInt(ROOM_APP);
        p.putInt(0);
        p.putIntBytes(proto.toByteArray());
        ChatBackend.getInstance().receive(this, 4, 2, p.serialize());
    }

    void enter(int rid) {
        send(new ChatRoomProto.Builder().uri(PacketType.kUserInRoomReq)
                .user_in_room_req(new UserInRoomReq.Builder().roomid(rid).is_tourist(false).build()).build());
    }

    void takeSeat(int rid) {
        send(new ChatRoomProto.Builder().uri(PacketType.kUserAskSeatReq)
                .user_ask_seat_req(new UserAskSeatReq.Builder().roomid(rid).seat_index(-1).seat_or_stand(true).build()).build());
    }

    void kick(int who) {
        send(new ChatRoomProto.Builder().uri(PacketType.kKickUserReq)
                .kick_user_req(new KickUserReq.Builder().kick_user_id(who).build()).build());
    }

    /** The room packets of this uri received so far. */
    synchronized List<ChatRoomProto> received(PacketType uri) {
        // Matches are copied into a new list, so callers can keep it while deliver goes on
        // appending to received.
        List<ChatRoomProto> out = new ArrayList<ChatRoomProto>();
        for (ChatRoomProto p : received) {
            if (p.uri == uri) {
                out.add(p);
            }
        }
        return out;
    }

    @Override
    public synchronized void deliver(int sid, int pid, byte[] payload) {
        // Only service 4 with packet id 1 or 2 is read; everything else is ignored without
        // parsing.
        if (sid != 4 || (pid != 1 && pid != 2)) {
            return;
        }
        Packet p = new Packet();
        p.parse(payload);
        if (p.getInt() != ROOM_APP) {
            return;
        }
        try {
            // A payload that fails to decode becomes an AssertionError thrown on whatever thread
            // calls deliver.
            received.add(new Wire().parseFrom(p.getIntBytes(), ChatRoomProto.class));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public void storeLogin(int uid, byte[] cookie, String token, String passport) {
        // Only the uid is kept; the cookie, token and passport are ignored.
        this.uid = uid;
    }

    @Override
    public void clearLogin() {
        uid = 0;
    }

    @Override
    public void serverTime(int seconds) {
    }
}
