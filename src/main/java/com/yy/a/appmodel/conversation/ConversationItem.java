/*
 * Base type for one conversation list row. Subclasses supply the conversation and message ids, the
 * timestamp and the alert flag, while this class keeps the display fields set through its setters.
 * Unknown properties are skipped when Jackson reads one from JSON.
 */
package com.yy.a.appmodel.conversation;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One row of the conversation list: what it shows (title, subtitle, portrait, time, unread count)
 * and which conversation it stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ConversationItem {
    private String title;
    private CharSequence subTitle;
    private String portraitUrl;
    private long time;
    private int uid;
    private int unReadCount;

    public abstract int getConversationId();

    public abstract boolean shouldAlert();

    public abstract int getMessageId();

    public abstract long getTimeStamp();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The context is not used here; the subtitle comes back as set, and is null until setSubTitle
     * is called.
     */
    public CharSequence getSubTitle(Context context) {
        return subTitle;
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * No range check is made; any count, even a negative one, is stored as given.
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }
}
