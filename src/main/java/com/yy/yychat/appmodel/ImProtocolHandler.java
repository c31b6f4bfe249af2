/*
 * Encodes and decodes the chat protocol carried over the service channel under app id 10309.
 * Incoming packets are parsed with Wire. Text-message and offline-message notifications go through
 * one pipeline that sorts them by send time, acknowledges each item, drops serial numbers already
 * seen from the same sender, and hands user messages and follow notices to the listener. Send
 * results are passed straight through. Outgoing requests are wrapped in a version 1 envelope and
 * sent on the same app id with param 0.
 */
package com.yy.yychat.appmodel;

import android.util.SparseArray;

import com.duowan.mobile.utils.StringUtils;
import com.squareup.wire.Wire;
import com.yy.androidlib.util.log.Logger;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.appmodel.domain.ImMessage;
import com.yy.yychat.appmodel.domain.MessageContent;
import com.yy.yychat.proto.im.MsgAckItem;
import com.yy.yychat.proto.im.MsgType;
import com.yy.yychat.proto.im.PCS_PullOfflineMsgReq;
import com.yy.yychat.proto.im.PCS_RecvMsgAck;
import com.yy.yychat.proto.im.PCS_SendTxtMsgReq;
import com.yy.yychat.proto.im.PCS_YYChatProto;
import com.yy.yychat.proto.im.PSC_SendCommonMsgRes;
import com.yy.yychat.proto.im.PSC_YYChatProto;
import com.yy.yychat.proto.im.ResStatus;
import com.yy.yychat.proto.im.TxtMsgItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ImProtocolHandler  implements ServiceChannelManager.ServiceDataListener {

    public interface ImMessageListener {

        void onImMessageNotify(List<ImMessage> messages);

        void onNewFans(List<Integer> uids);

        void onSendMessageAck(boolean ok, long sn);
    }

    private final ImMessageListener listener;

    private final ServiceChannelManager channel;

    /**
     * Per-sender sets of already handled serial numbers, keyed by sender uid; they only grow until
     * clearSeenSns empties them all.
     */
    private final SparseArray<Set<Long>> seenSnsByUid = new SparseArray<Set<Long>>();

    private final Wire wire = new Wire();

    public ImProtocolHandler(ImMessageListener listener, ServiceChannelManager channelManager) {
        this.listener = listener;
        this.channel = channelManager;
        // Registering here means the channel subscribes this app id on its next ready event.
        channelManager.registerListener(10309, this);
    }

    @Override
    public void onServiceData(byte[] data) {
        try {
            // Any exception thrown while parsing or dispatching is caught below and logged at
            // debug level, so a bad packet is dropped without reaching the listener; URIs other
            // than the three handled are ignored.
            PSC_YYChatProto resp = wire.parseFrom(data, PSC_YYChatProto.class);
            Logger.info(this, "get im protocol, uri: %s", resp.uri);
            if (resp.uri == PSC_YYChatProto.ProtoType.TXT_MSG_NOTIFY) {
                handleMessages(resp.txt_msg_notify.msgs, true);
            } else if (resp.uri == PSC_YYChatProto.ProtoType.SEND_TXT_MSG_RES) { // send result
                PSC_SendCommonMsgRes res = resp.send_common_msg_res;
                // Only ResStatus.OK counts as success, and the reply's sn is passed along so the
                // caller can match the ack to a sent message.
                listener.onSendMessageAck(res.status == ResStatus.OK, res.sn);
            } else if (resp.uri == PSC_YYChatProto.ProtoType.OFFLINE_MSG_NOTIFY) { // offline messages
                Logger.info(this, "get offline messages, size: %d", StringUtils.size(resp.offline_msg_notify.txt_msgs));
                handleMessages(resp.offline_msg_notify.txt_msgs, false);
            }
        } catch (Exception e) {
            Logger.debug(this, "parse failed: %s", e);
        }
    }

    private Comparator<TxtMsgItem> sendTimeComparator = new Comparator<TxtMsgItem>() {
        @Override
        public int compare(TxtMsgItem item1, TxtMsgItem item2) {
            // Compares with relational operators rather than subtracting the times, so a large gap
            // cannot overflow the int result.
            return item1.send_time > item2.send_time ? 1 : (item1.send_time < item2.send_time ? -1 : 0);
        }
    };

    private void handleMessages(List<TxtMsgItem> msgs, boolean isUp) {
        // Online messages are stamped from this local clock reading, one millisecond apart in
        // sorted order; e.g. three messages read at T get T, T+1 and T+2.
        long time = System.currentTimeMillis();
        List<TxtMsgItem> sortedMsgs = StringUtils.copy(msgs);
        Collections.sort(sortedMsgs, sendTimeComparator);
        List<MsgAckItem> acks = new ArrayList<MsgAckItem>();
        List<ImMessage> imMessages = new ArrayList<ImMessage>();
        List<Integer> newFans = new ArrayList<Integer>();
        // Every item, repeats included, is acknowledged because its ack is added before the
        // duplicate check; repeats are just not delivered again.
        for (TxtMsgItem msg : sortedMsgs) {
            // ack all messages
            acks.add(new MsgAckItem(msg.from_uid, msg.sn));

            Set<Long> seenSns = seenSnsByUid.get(msg.from_uid);
            if (seenSns == null) {
                seenSns = new HashSet<Long>();
                seenSnsByUid.put(msg.from_uid, seenSns);
            }
            // Set.add returns false for an sn already stored, which marks a repeat from this
            // sender.
            boolean ignore = !seenSns.add(msg.sn);
            if (ignore) {
                continue;
            }
            if (msg.mtype == MsgType.USR_MSG) {
                ImMessage newMessage = new ImMessage();
                newMessage.isRead = false;
                newMessage.isSentByMe = false;
                if (isUp) { // online messages, not offline messages
                    newMessage.sendTime = time;
                    time++; // ensure time is correct ordered
                } else {
                    newMessage.sendTime = msg.send_time;
                }
                newMessage.sn = msg.sn;
                newMessage.content = msg.msg;
                newMessage.uid = msg.from_uid;
                imMessages.add(newMessage);
            } else if (msg.mtype == MsgType.SYS_MSG) {
                // System messages yield only new-fan uids, and only when their content's uri is
                // FOLLOW; any other system message or message type is acked and otherwise dropped.
                if (MessageContent.getUri(msg.msg) == MessageContent.Uri.FOLLOW) {
                    newFans.add(msg.from_uid);
                }
            }
        }

        // All acks for the batch go out in one RECV_MSG_ACK request, before the listener sees the
        // messages.
        if (!StringUtils.isEmpty(acks)) {
            PCS_RecvMsgAck recvAck = new PCS_RecvMsgAck.Builder().acks(acks).build();
            PCS_YYChatProto req = newProtoBuilder(PCS_YYChatProto.ProtoType.RECV_MSG_ACK).recv_msg_ack(recvAck).build();
            sendProto(req);
        }

        if (!StringUtils.isEmpty(imMessages)) {
            listener.onImMessageNotify(imMessages);
        }

        if (!StringUtils.isEmpty(newFans)) {
            listener.onNewFans(newFans);
        }
    }

    public void clearSeenSns() {
        seenSnsByUid.clear();
    }

    public void sendUserMessage(ImMessage userMessage) {
        sendTxtMsg(MsgType.USR_MSG, userMessage.sn, userMessage.content, userMessage.uid);
    }

    public void sendSystemMessage(String message, int uid) {
        // System messages use the current time in milliseconds as their sn, while user messages
        // reuse the sn already set on the ImMessage.
        sendTxtMsg(MsgType.SYS_MSG, System.currentTimeMillis(), message, uid);
    }

    private void sendTxtMsg(MsgType msgType, long sendtime, String message, int uid) {
        // The sendtime argument is stored as the request's sn; the sender is the logged-in uid and
        // the only recipient is uid.
        PCS_SendTxtMsgReq txtMsgReq = new PCS_SendTxtMsgReq.Builder()
                .sn(sendtime)
                .type(msgType)
                .msg(message)
                .from_uid(LoginStore.getInstance().getUid())
                .to_uids(Collections.singletonList(uid))
                .build();
        PCS_YYChatProto req = newProtoBuilder(PCS_YYChatProto.ProtoType.SEND_TXT_MSG_REQ).send_txt_msg_req(txtMsgReq).build();
        sendProto(req);
    }

    /**
     * Offline messages requested here arrive as OFFLINE_MSG_NOTIFY and keep their server send_time
     * instead of a local stamp.
     */
    public void pullOfflineMessages() {
        PCS_PullOfflineMsgReq pullReq = new PCS_PullOfflineMsgReq.Builder().build();
        PCS_YYChatProto req = newProtoBuilder(PCS_YYChatProto.ProtoType.PULL_OFFLINE_MSG_REQ).pull_offline_msg_req(pullReq).build();
        sendProto(req);
    }

    private static PCS_YYChatProto.Builder newProtoBuilder(PCS_YYChatProto.ProtoType protoType) {
        return new PCS_YYChatProto.Builder().version(1).uri(protoType);
    }

    private void sendProto(PCS_YYChatProto proto) {
        Logger.info(this, "send im protocol, uri: %s", proto.uri);
        channel.sendTransmitData(10309, 0, proto.toByteArray());
    }
}
