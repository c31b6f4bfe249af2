/*
 * Stores one private chat message as an ORMLite row, with its body kept as the JSON of an
 * ImMessageContent. text() parses that JSON once and caches msg in a field that is not a database
 * column. setContent writes the JSON and the cache together.
 */
package com.yy.yychat.appmodel.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class ImMessage implements Serializable {
    @DatabaseField
    public boolean isSent;
    @DatabaseField
    public boolean isSentByMe;
    @DatabaseField
    public String content;
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(index = true)
    public boolean isRead;
    @DatabaseField(index = true)
    public int uid;
    @DatabaseField
    public long sendTime;
    @DatabaseField(index = true)
    public long sn;
    private String text;

    public String text() {
        // Cached after the first call; if content does not parse as IM_MESSAGE content, an empty
        // string is cached and returned.
        if (text == null) {
            ImMessageContent imMessageContent = ImMessageContent.fromJson(content);
            if (imMessageContent != null) {
                text = imMessageContent.msg;
            } else {
                text = "";
            }
        }
        return text;
    }

    public void setContent(String message) {
        ImMessageContent content = new ImMessageContent(message);
        this.content = content.toString();
        // The cache keeps the message as given, while the stored JSON has paragraph separators
        // turned into newlines.
        text = message;
    }

    @Override
    public ImMessage clone() {
        ImMessage newMessage = new ImMessage();
        newMessage.isSent = isSent;
        newMessage.isSentByMe = isSentByMe;
        newMessage.text = text;
        newMessage.uid = uid;
        newMessage.content = content;
        // The generated row id is copied too, so the copy carries the same id as the original.
        newMessage.id = id;
        newMessage.isRead = isRead;
        newMessage.sendTime = sendTime;
        newMessage.sn = sn;
        return newMessage;
    }
}
