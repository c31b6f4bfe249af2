/*
 * Sends, receives and stores instant messages for the logged-in account and publishes every change
 * through EventBus callbacks. Repository work is posted to the model handler, so saves, reads of
 * history and filtering run one after another on that thread. Outgoing messages are saved first,
 * then sent directly or after their first local image is uploaded; the send ack later marks them
 * sent by sn. Incoming messages are filtered by blacklist and stranger settings before they are
 * saved. The repository, follow manager, settings and message handler must all be set before
 * messages flow, and tablesUid makes sure the open tables belong to the current account.
 */
package com.yy.yychat.appmodel;

import android.app.Application;
import android.os.Handler;

import com.duowan.mobile.utils.DirectoryBase;
import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.codec.Base64Encoder;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.a.appmodel.upload.UploadUrls;
import com.yy.androidlib.util.http.HttpParam;
import com.yy.androidlib.util.http.HttpParam.ParamType;
import com.yy.androidlib.util.http.HttpUploader;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.app.appmodel.BaseModel;
import com.yy.app.appmodel.LoginStore;
import com.yy.app.appmodel.NotifySettings;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.callback.ServiceCallbacks;
import com.yy.yychat.appmodel.domain.FollowMessageContent;
import com.yy.yychat.appmodel.domain.ImMessage;
import com.yy.yychat.appmodel.domain.RecentImMessage;
import com.yy.yychat.appmodel.follow.FollowManager;
import com.yy.yychat.appmodel.repository.ChatMessageStore;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public final class ImMessageManager extends BaseModel implements LoginCallback.AccountChanged, LoginCallback.Result,
        FollowCallbacks.BlackCallback, FollowCallbacks.FollowCallback, ServiceCallbacks.ServiceTransmitCallback,
        ImProtocolHandler.ImMessageListener {
    private NotifySettings settings;
    /**
     * Set by initMessageHandler; used for sending, pulling offline messages and clearing seen sns.
     */
    ImProtocolHandler messageHandler;
    /**
     * Package-visible so the task and callback classes can save and read messages through it.
     */
    ChatMessageStore repository;
    private FollowManager followManager;
    /** The account whose chat tables the repository has open. */
    private int tablesUid;

    @Override
    public void attach(Application app, Handler handler) {
        super.attach(app, handler);
        EventBus.INSTANCE.register(this);
    }

    public void initMessageHandler(ServiceChannelManager sm) {
        messageHandler = new ImProtocolHandler(this, sm);
    }

    public void markConversationRead(final int uid) {
        // Runs on the model thread, then tells listeners to refresh unread state.
        post(new Runnable() {
            @Override
            public void run() {
                repository.markRead(uid);
                EventBus.INSTANCE.getCallback(MessageCallbacks.MessageNotifyCallback.class).onUpdate();
            }
        });
    }

    public void sendTextMessage(String text, int uid) {
        ImMessage imMessage = new ImMessage();
        imMessage.uid = uid;
        imMessage.setContent(text);
        long now = System.currentTimeMillis();
        imMessage.sendTime = now;
        // The sn equals the send time; onSendMessageAck matches on this sn to mark the message
        // sent.
        imMessage.sn = now;
        imMessage.isRead = true;
        // Stays unsent until a successful ack calls markSent.
        imMessage.isSent = false;
        imMessage.isSentByMe = true;
        post(new SendMessageTask(this, imMessage));
    }

    /**
     * 发送消息; 含本地图片时先上传服务器
     */
    void sendMessageWithImages(final ImMessage message) {
        Logger.debug(this, "send im message, id: %d, toUid: %d", message.id, message.uid);
        String msg = message.text();

        List<MessageUtils.ImageTag> imageTags = MessageUtils.parseImages(msg);

        List<String> images = new ArrayList<String>();
        for (MessageUtils.ImageTag imgTag : imageTags) {
            // Only paths that are not URLs and exist on disk count as local images needing an
            // upload.
            if (!MessageUtils.isUrl(imgTag.path) && DirectoryBase.fileExists(imgTag.path)) {
                images.add(imgTag.path);
            }
        }

        // With no local image the message is sent as is; otherwise sending waits for the upload
        // callback.
        if (StringUtils.isEmpty(images)) {
            messageHandler.sendUserMessage(message);
            return;
        }

        // 只上传第一张本地图片
        String localPath = images.get(0);

        // The upload target URL is also passed as the dest parameter below.
        String url = UploadUrls.getUploadUrl(localPath, UploadUrls.UploadType.SCREEN_SHOT);
        Logger.debug(this, "post url: %s", url);
        LoginStore login = LoginStore.getInstance();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam(ParamType.String, "uid", String.valueOf(login.getUid())));
        params.add(new HttpParam(ParamType.String, "passport", login.getTicket()));
        params.add(new HttpParam(ParamType.String, "password", login.getPassword()));
        // Login credentials travel with the upload; the cookie is Base64-encoded first.
        params.add(new HttpParam(ParamType.String, "cookie", Base64Encoder.encode(login.getCookie())));

        params.add(new HttpParam(ParamType.String, "dest", url));
        params.add(new HttpParam(ParamType.File, "screenshot", localPath));

        Header contentType = new BasicHeader("Accept", "*/*");
        Header conn = new BasicHeader("Keep-alive", "115");
        // The callback rewrites the message with the returned path and sends it; only the first
        // local image is replaced.
        HttpUploader.upload(url, params, new UploadResultCallback(this, message, localPath), contentType, conn);
    }


    public void sendMessage(ImMessage message){
        sendMessageWithImages(message);
    }

    @Override
    public void onAccountChange(final int uid) {
        Logger.debug(this, "onAccountChange, new uid: %d", uid);
        post(new Runnable() {
            @Override
            public void run() {
                // Runs on the model thread so the table switch stays in order with posted saves of
                // received messages.
                openTables(uid);
                EventBus.INSTANCE.getCallback(MessageCallbacks.MessageNotifyCallback.class).onUpdate();
            }
        });
    }


    /**
     * Switches the chat tables to this account's, unless they are its already. Runs on the model
     * thread, where received messages are saved.
     */
    private void openTables(int uid) {
        // A repeated uid is a no-op: a switch to 1001 followed by another for 1001 reopens nothing
        // and keeps the seen sns.
        if (uid != tablesUid) {
            tablesUid = uid;
            // Seen sns belong to the previous account and are cleared before the new account's
            // tables open.
            messageHandler.clearSeenSns();
            repository.initDaos(uid);
        }
    }

    @Override
    public void onSuccess() {
        // Offline messages are pulled both on login success and when the service channel is ready.
        messageHandler.pullOfflineMessages();
    }

    @Override
    public void onError(int resCode, String msg) {

    }

    public void loadHistory(int uid, int offset) {
        // The load runs on the model thread; results come back through onHistoryMessages.
        post(new HistoryLoadTask(this, uid, offset));
    }

    @Override
    public void onServiceTransmitReady() {
        messageHandler.pullOfflineMessages();
    }

    public void updateMessage(final ImMessage message) {
        post(new Runnable() {
            @Override
            public void run() {
                repository.deleteMessage(message);
                // 更新消息
                EventBus.INSTANCE.getCallback(MessageCallbacks.MessageNotifyCallback.class).onUpdate();
            }
        });
    }

    public void deleteMessage(final int fromUid) {
        post(new Runnable() {
            @Override
            public void run() {
                repository.deleteBuddyMessages(fromUid);
                // 更新消息
                EventBus.INSTANCE.getCallback(MessageCallbacks.MessageNotifyCallback.class).onUpdate();
            }
        });
    }

    public List<RecentImMessage> getRecentMessages() {
        // Read directly on the caller's thread, not posted to the model thread.
        return repository.getRecentMessages();
    }

    public int getUnreadCount(int from) {
        return repository.getUnreadCount(from);
    }

    public void setRepository(ChatMessageStore repository) {
        this.repository = repository;
    }

    public void setFollowManager(FollowManager followManager) {
        this.followManager = followManager;
    }

    public void setSettings(NotifySettings settings) {
        this.settings = settings;
    }

    @Override
    public void onImMessageNotify(final List<ImMessage> messages) {

        // Filtering and saving run on the model thread, in order with the other repository tasks.
        post(new Runnable() {

            @Override
            public void run() {
                // The offline pull at login can be answered before the account change reaches
                // this model: the messages go into the logged-in account's tables all the same.
                openTables(LoginStore.getInstance().getUid());

                // The list is edited in place through its iterator, so the caller must pass a
                // modifiable list; blacklisted senders are always dropped, and strangers only when
                // the refuse setting is on.
                for (Iterator<ImMessage> it = messages.iterator(); it.hasNext(); ) {
                    ImMessage imMessage = it.next();
                    if (followManager.isBlack(imMessage.uid)) {
                        it.remove();
                    } else if (settings.getRefuseMessageFromStranger()) {
                        // 拒绝陌生人消息
                        int uid = imMessage.uid;
                        boolean isFan = followManager.isFollow(uid);
                        if (!isFan) {
                            it.remove();
                        }
                    }
                }


                // Example: of three messages, one from a blacklisted uid and one from an
                // unfollowed uid with refusal on, one is left, and only that one is saved and
                // published.
                int filteredSize = StringUtils.size(messages);
                Logger.debug(this, "onMessageNotify, filtered size: %d", filteredSize);
                if (filteredSize > 0) {
                    repository.saveMessages(messages);
                    EventBus.INSTANCE.getCallback(MessageCallbacks.MessageCallback2.class).onReceived(messages);
                    EventBus.INSTANCE.getCallback(MessageCallbacks.MessageNotifyCallback.class).onNotify(messages);
                }
            }
        });
    }

    @Override
    public void onSendMessageAck(final boolean isSent, final long messageSn) {
        Logger.debug(this, "onSendMessageAck, isSuccess: %b, sn: %d", isSent, messageSn);

        post(new Runnable() {
            @Override
            public void run() {
                if (isSent) {
                    // Only a successful ack marks the stored message sent; the ack is published to
                    // listeners either way.
                    repository.markSent(messageSn);
                }
                EventBus.INSTANCE.getCallback(MessageCallbacks.MessageCallback2.class).onSendAck(isSent, messageSn);
            }
        });

    }

    @Override
    public void onNewFans(List<Integer> fans) {
        Logger.debug(this, "new fans, size: %d", StringUtils.size(fans));
        EventBus.INSTANCE.getCallback(MessageCallbacks.FansCallback.class).onNewFans(fans);
    }

    @Override
    public void onFollowSuccess(int uid) {
        Logger.debug(this, "send follow message to %d", uid);
        // The follow notice carries this user's name and goes out as a system message to the
        // followed uid.
        FollowMessageContent messageContent = new FollowMessageContent(MyRoomManager.INSTANCE.getMyUser().userName);
        messageHandler.sendSystemMessage(messageContent.toString(), uid);
    }

    @Override
    public void onFollowFail(int uid) {

    }

    @Override
    public void onAddBlackSuccess(int uid) {
        // Runs on the caller's thread, not posted like the other deletes.
        repository.deleteBuddyMessages(uid);
    }

    @Override
    public void onAddBlackFail(int uid) {
    }

    @Override
    public void onCancelBlackSuccess(int uid) {

    }

    @Override
    public void onCancelBlackFail(int uid) {

    }
}
