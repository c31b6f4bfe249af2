package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yy.a.appmodel.conversation.ConversationItem;

/**
 * The one follow row of the conversation list: how many new fans wait, how many are unread and
 * when the last came. Kept in preferences as JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecentFollowMessage extends ConversationItem {
    /** Not a uid: the follow row is its own conversation. */
    public static final int CONVERSATION_ID = -1;

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getConversationId() {
        return CONVERSATION_ID;
    }

    @Override
    public boolean shouldAlert() {
        return getUnReadCount() > 0;
    }

    @Override
    public int getMessageId() {
        return 0;
    }

    @Override
    public long getTimeStamp() {
        return getTime();
    }
}
