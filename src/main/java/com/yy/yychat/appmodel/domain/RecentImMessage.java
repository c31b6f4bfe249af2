/*
 * Stores the latest chat message per peer in the recentMessage table and exposes it as a
 * ConversationItem. The peer uid is the primary key, so there is at most one row per uid. The id
 * and time come from the linked ImMessage.
 */
package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.yy.a.appmodel.conversation.ConversationItem;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "recentMessage")
public class RecentImMessage extends ConversationItem {
    @DatabaseField(id = true)
    public int uid;

    @DatabaseField(canBeNull = false, foreign = true)
    public ImMessage message;

    public RecentImMessage() {

    }

    @Override
    public int getConversationId() {
        return uid;
    }

    @Override
    public boolean shouldAlert() {
        return true;
    }

    @Override
    public int getMessageId() {
        // Reads through message, which its column marks as non-null.
        return message.id;
    }

    @Override
    public long getTimeStamp() {
        return message.sendTime;
    }


}
