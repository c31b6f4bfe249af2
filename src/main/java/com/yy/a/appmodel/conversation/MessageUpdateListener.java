package com.yy.a.appmodel.conversation;

/**
 * Told when a provider's conversation rows changed; message is the new item, or null.
 */
public interface MessageUpdateListener {
    void updateMessage(MessageProvider provider, ConversationItem message);
}
