/*
 * Loads one page of stored chat history for one user on the model thread and hands it to the
 * message listeners.
 */
package com.yy.yychat.appmodel;

import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.domain.ImMessage;

import java.util.Collections;
import java.util.List;

/**
 * 加载历史消息
 */
final class HistoryLoadTask implements Runnable {
    final ImMessageManager outer;
    final int uid;
    final int offset;
    /**
     * Page size: at most 10 messages per load.
     */
    private final int queryCount = 10;

    HistoryLoadTask(ImMessageManager outer, int uid, int offset) {
        this.outer = outer;
        this.uid = uid;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Reads up to queryCount messages for uid starting at offset; a later page is asked for by
        // a larger offset.
        List<ImMessage> imMessages = outer.repository.getMessages(uid, offset, queryCount);
        Logger.info(this, "get history messages, offset: %d, queryCount: %d, getCount: %d",
                offset, queryCount, StringUtils.size(imMessages));
        // Reversed in place, so the listener gets the messages in the opposite order from the
        // repository's: [m3, m2, m1] arrives as [m1, m2, m3].
        Collections.reverse(imMessages);
        EventBus.INSTANCE.getCallback(MessageCallbacks.MessageCallback2.class).onHistoryMessages(imMessages);
    }
}
