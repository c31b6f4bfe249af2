/*
 * Runs on the model thread after an image upload to store, send and announce the message whose
 * image path now points to the server.
 */
package com.yy.yychat.appmodel;

import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.domain.ImMessage;

/**
 * 上传成功
 */
final class UploadSuccessTask implements Runnable {
    final UploadResultCallback callback;
    final ImMessage message;

    UploadSuccessTask(UploadResultCallback imageLoader, ImMessage msg) {
        callback = imageLoader;
        message = msg;
    }

    @Override
    public void run() {
        // The rewritten text is saved before sending, so the stored copy matches what is sent.
        callback.outer.repository.saveMessage(message);
        callback.outer.messageHandler.sendUserMessage(message);
        // Listeners get an update of the existing message rather than a new one, since it was
        // already shown when first sent.
        EventBus.INSTANCE.getCallback(MessageCallbacks.MessageCallback2.class).onMessageUpdate(message);
    }
}
