/*
 * Builds follow, black-list and fan requests as Wire-encoded ChatAny messages and sends them over
 * ServiceChannelManager on service id 10306. It decodes replies that arrive for that id into
 * Listener calls. Replies to single-user actions and fan counts reach the listener with a success
 * flag whatever the result code. List replies and the follow/black broadcast are delivered only
 * when the code is ok, as uid lists sorted by update time and then uid.
 */
package com.yy.yychat.appmodel.follow;

import com.squareup.wire.Wire;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.appmodel.ServiceChannelManager;
import com.yy.yychat.proto.follow.AddBlackReq;
import com.yy.yychat.proto.follow.AddFollowReq;
import com.yy.yychat.proto.follow.CancelBlackReq;
import com.yy.yychat.proto.follow.CancelFollowReq;
import com.yy.yychat.proto.follow.ChatAny;
import com.yy.yychat.proto.follow.GetBlackListReq;
import com.yy.yychat.proto.follow.GetFanCountReq;
import com.yy.yychat.proto.follow.GetFanListReq;
import com.yy.yychat.proto.follow.GetFollowListReq;
import com.yy.yychat.proto.follow.PacketType;
import com.yy.yychat.proto.follow.ProtocolVersion;
import com.yy.yychat.proto.follow.RespCode;
import com.yy.yychat.proto.follow.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class FollowProtocol implements ServiceChannelManager.ServiceDataListener {
    private final ServiceChannelManager connection;
    private final Listener listener;
    private Wire wire = new Wire();

    public interface Listener {
        void onAddBlack(boolean isSuccess, int uid);

        void onFollow(boolean isSuccess, int uid);

        void onCancelBlack(boolean isSuccess, int uid);

        void onUnFollow(boolean isSuccess, int uid);

        void onBlackList(List<Integer> blacks);

        void onFollowList(List<Integer> follows);

        void onFanList(List<Integer> fanList);

        void onFanCount(int uid, int count);
    }

    /**
     * Orders users by ascending update_time, breaking ties by ascending uid. For example, times 5
     * and 3 give a diff of 2, so the second user sorts first.
     */
    private Comparator<UserInfo> userInfoComparator = new Comparator<UserInfo>() {
        @Override
        public int compare(UserInfo nick1, UserInfo nick2) {
            int diff = nick1.update_time.intValue() - nick2.update_time.intValue();
            if (diff == 0) {
                return nick1.uid.intValue() - nick2.uid.intValue();
            }
            return diff;
        }
    };

    public FollowProtocol(final Listener listener, final ServiceChannelManager connection) {
        this.listener = listener;
        this.connection = connection;
        // Registering in the constructor means replies are dispatched as soon as the object
        // exists; 10306 is the same id that send writes to.
        this.connection.registerListener(10306, this);
    }

    @Override
    public void onServiceData(byte[] data) {
        // Any parse failure, or any exception from reading fields in the branches below, is logged
        // and the packet is dropped.
        try {
            final ChatAny chatAny = wire.parseFrom(data, ChatAny.class);
            Logger.verbose(this, "ChatAny, uri: %d", chatAny.uri);
            // The uri picks the branch, and the single success flag computed here is used by all
            // of them.
            boolean isSuccess = chatAny.response_header.resp_code == RespCode.kRespOk;
            if (chatAny.uri == PacketType.kPacketAddBlackResp.getValue()) {
                listener.onAddBlack(isSuccess, chatAny.add_black_resp.black_uid.intValue());
            } else if (chatAny.uri == PacketType.kPacketAddFollowResp.getValue()) {
                listener.onFollow(isSuccess, chatAny.add_follow_resp.follow_uid.intValue());
            } else if (chatAny.uri == PacketType.kPacketCancelBlackResp.getValue()) {
                listener.onCancelBlack(isSuccess, chatAny.cancel_black_resp.black_uid.intValue());
            } else if (chatAny.uri == PacketType.kPacketCancelFollowResp.getValue()) {
                listener.onUnFollow(isSuccess, chatAny.cancel_follow_resp.follow_uid.intValue());
            } else if (chatAny.uri == PacketType.kPacketGetFanCountResp.getValue()) {
                listener.onFanCount(chatAny.get_fan_count_resp.uid.intValue(), chatAny.get_fan_count_resp.count);
            } else if (isSuccess) {
                if (chatAny.uri == PacketType.kPacketFollowBlackListBroadcast.getValue()) {
                    // The broadcast carries both lists, and the black list is delivered before the
                    // follow list.
                    listener.onBlackList(toFollowIds(chatAny.follow_black_list_broadcast.black_list.user_info));
                    listener.onFollowList(toFollowIds(chatAny.follow_black_list_broadcast.follow_list.user_info));
                } else if (chatAny.uri == PacketType.kPacketGetBlackListResp.getValue()) {
                    listener.onBlackList(toFollowIds(chatAny.get_black_list_resp.user_info));
                } else if (chatAny.uri == PacketType.kPacketGetFollowListResp.getValue()) {
                    listener.onFollowList(toFollowIds(chatAny.get_follow_list_resp.user_info));
                } else if (chatAny.uri == PacketType.kPacketGetFanListResp.getValue()) {
                    listener.onFanList(toFollowIds(chatAny.get_fan_list_resp.user_info));
                }
            }
        } catch (Exception e) {
            Logger.error(this, "parse follow proto failed", e);
        }
    }

    private List<Integer> toFollowIds(List<UserInfo> userInfos) {
        // Sorting a copy leaves the parsed message's list in its original order.
        List<UserInfo> sorted = new ArrayList<UserInfo>(userInfos);
        Collections.sort(sorted, userInfoComparator);

        List<Integer> follows = new ArrayList<Integer>();
        for (UserInfo userInfo : sorted) {
            follows.add(userInfo.uid.intValue());
        }
        return follows;
    }

    private boolean send(ChatAny chatAny) {
        Logger.debug(this, "write follow protocol, uri: %s", chatAny.uri);
        connection.sendTransmitData(10306, 0, chatAny.toByteArray());
        return true;
    }

    public void addFollow(int uid) {
        // The int uid is widened to long for the request field; the other request builders do the
        // same.
        AddFollowReq pkt = new AddFollowReq.Builder().follow_uid((long)uid).build();
        send(newChatBuilder(PacketType.kPacketAddFollowReq.getValue()).add_follow_req(pkt).build());
    }

    public void cancelFollow(int uid) {
        CancelFollowReq pkt = new CancelFollowReq.Builder().follow_uid((long)uid).build();
        send(newChatBuilder(PacketType.kPacketCancelFollowReq.getValue()).cancel_follow_req(pkt).build());
    }

    public void addBlack(int uid) {
        AddBlackReq pkt = new AddBlackReq.Builder().black_uid((long)uid).build();
        send(newChatBuilder(PacketType.kPacketAddBlackReq.getValue()).add_black_req(pkt).build());
    }

    public void cancelBlack(int uid) {
        CancelBlackReq pkt = new CancelBlackReq.Builder().black_uid((long)uid).build();
        send(newChatBuilder(PacketType.kPacketCancelBlackReq.getValue()).cancel_black_req(pkt).build());
    }

    public void requestFollowList() {
        GetFollowListReq pkt =
                new GetFollowListReq.Builder().offset(Integer.valueOf(0)).count(Integer.valueOf(0)).build();
        send(newChatBuilder(PacketType.kPacketGetFollowListReq.getValue()).get_follow_list_req(pkt).build());
    }

    public void requestFanList() {
        GetFanListReq pkt = new GetFanListReq.Builder().offset(Integer.valueOf(0)).count(Integer.valueOf(100)).build();
        send(newChatBuilder(PacketType.kPacketGetFanListReq.getValue()).get_fan_list_req(pkt).build());
    }

    public void requestBlackList() {
        GetBlackListReq pkt =
                new GetBlackListReq.Builder().offset(Integer.valueOf(0)).count(Integer.valueOf(0)).build();
        send(newChatBuilder(PacketType.kPacketGetBlackListReq.getValue()).get_black_list_req(pkt).build());
    }

    public void requestFanCount(int uid) {
        // Adding 0L widens uid to long before the builder receives it.
        GetFanCountReq pkt = new GetFanCountReq.Builder().uid(0L+uid).build();
        send(newChatBuilder(PacketType.kPacketGetFanCountReq.getValue()).get_fan_count_req(pkt).build());
    }

    private static ChatAny.Builder newChatBuilder(int uri) {
        // Every request carries app id 1, the protocol version constant, and the uri that the
        // reply dispatch in onServiceData also keys on.
        return new ChatAny.Builder().app_id(1).version(ProtocolVersion.kProtocolVersion.getValue()).uri(uri);
    }
}
