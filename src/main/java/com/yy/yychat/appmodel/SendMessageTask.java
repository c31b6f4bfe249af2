/*
 * Posted by sendTextMessage to the model thread: stores a new outgoing message, starts its send,
 * and shows it to listeners at once.
 */
package com.yy.yychat.appmodel;

import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.domain.ImMessage;

import java.util.Collections;

/**
 * 发送消息
 */
final class SendMessageTask implements Runnable {
    final ImMessage message;
    final ImMessageManager outer;

    SendMessageTask(ImMessageManager outer, ImMessage message) {
        this.outer = outer;
        this.message = message;
    }

    @Override
    public void run() {
        // Saved before sending so a stored row exists when the ack or the upload result later
        // updates it.
        outer.repository.saveMessage(message);
        outer.sendMessageWithImages(message);
        // The sender's own message goes out as a one-item received list, so views add it the same
        // way as an incoming one.
        EventBus.INSTANCE.getCallback(MessageCallbacks.MessageCallback2.class).onReceived(Collections.singletonList(message));
        EventBus.INSTANCE.getCallback(MessageCallbacks.MessageNotifyCallback.class).onUpdate();
    }
}
