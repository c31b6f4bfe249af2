package com.yy.a.appmodel.conversation;

import android.app.Activity;

import com.yy.androidlib.util.event.EventBus;

import java.util.List;

/**
 * A source of conversation rows. It is registered on the event bus so the callbacks its subclass
 * implements reach it, and reports its changes to the listener.
 */
public abstract class MessageProvider {
    private final MessageUpdateListener listener;

    public MessageProvider(MessageUpdateListener listener) {
        this.listener = listener;
        EventBus.INSTANCE.register(this);
    }

    public abstract List<ConversationItem> getMessages();

    /** Handles the item if it is this provider's; returns whether it did. */
    public abstract boolean showAlert(Activity activity, ConversationItem item);

    protected final void notifyMessageUpdated(ConversationItem message) {
        listener.updateMessage(this, message);
    }
}
