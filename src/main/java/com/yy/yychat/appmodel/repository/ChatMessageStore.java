/*
 * Stores chat messages and a per-buddy "most recent message" index in ORMLite tables that are
 * separate for each logged-in user. initDaos must run first and again after each user switch;
 * every other method uses the two DAOs it creates. Every write that adds a message also updates
 * the recent row for that message's uid, and deletions repair or remove that row. Errors are
 * logged and swallowed, and queries then return empty lists or zero.
 */
package com.yy.yychat.appmodel.repository;

import com.duowan.mobile.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.appmodel.domain.ImMessage;
import com.yy.yychat.appmodel.domain.RecentImMessage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ChatMessageStore {

    /**
     * Shared connection; both per-user DAOs are registered against it.
     */
    private final ConnectionSource connectionSource;
    /**
     * Keyed by buddy uid, so each buddy has at most one recent row.
     */
    private Dao<RecentImMessage, Integer> recentMessageDao;
    /**
     * Null until initDaos succeeds; the methods below assume it is set.
     */
    private Dao<ImMessage, Integer> messageDao;

    public ChatMessageStore(ConnectionSource connectionSource) {
        this.connectionSource = connectionSource;
    }

    /**
     * Tables are named per user, so uid 42 gives imMessage_42 and recentImMessage_42. A failure is
     * only logged and can leave the fields null or still pointing at the previous user's tables.
     */
    public void initDaos(int userUid) {
        try {
            // Drops the previous user's DAOs from DaoManager's cache before new ones are built for
            // the new tables.
            unregisterDao(messageDao);
            unregisterDao(recentMessageDao);

            DatabaseTableConfig<ImMessage> messageTableConfig = new DatabaseTableConfig<ImMessage>(
                    ImMessage.class, String.format("imMessage_%d", userUid), null);
            DatabaseTableConfig<RecentImMessage> recentMessageTableConfig =
                    new DatabaseTableConfig<RecentImMessage>(RecentImMessage.class,
                            String.format("recentImMessage_%d", userUid), null);
            // Creates the tables before the DAOs so that the first query finds them.
            TableUtils.createTableIfNotExists(connectionSource, messageTableConfig);
            TableUtils.createTableIfNotExists(connectionSource, recentMessageTableConfig);

            messageDao = DaoManager.createDao(connectionSource, messageTableConfig);
            recentMessageDao = DaoManager.createDao(connectionSource, recentMessageTableConfig);
        } catch (Exception e) {
            Logger.error(this, "create message dao failed", e);
        }
    }

    private void unregisterDao(Dao<?,?> dao) {
        if (dao != null)
            DaoManager.unregisterDao(connectionSource, dao);
    }

    /**
     * createOrUpdate inserts or overwrites the row by id, then the message becomes its buddy's
     * recent entry.
     */
    public void saveMessage(ImMessage message) {
        try {
            messageDao.createOrUpdate(message);
            saveRecentMessage(message);
        } catch (Exception e) {
            Logger.error(this, "save message error", e);
        }
    }

    /**
     * Sets isRead on every row whose uid matches, regardless of direction.
     */
    public void markRead(int buddyUid) {
        try {
            UpdateBuilder<ImMessage, Integer> builder = messageDao.updateBuilder();
            Where<ImMessage, Integer> where = builder.where();
            where.eq("uid", buddyUid);
            builder.setWhere(where);
            builder.updateColumnValue("isRead", true);
            int rowsUpdated = builder.update();
            Logger.debug(this, "mark read, buddyUid: %d, count: %d", buddyUid, rowsUpdated);
        } catch (Exception e) {
            Logger.error(this, "mark read error", e);
        }
    }

    /**
     * Marks by the sn column rather than by id, so every row that shares that sn is updated.
     */
    public void markSent(long sn) {
        try {
            UpdateBuilder<ImMessage, Integer> builder = messageDao.updateBuilder();
            builder.where().eq("sn", sn);
            builder.updateColumnValue("isSent", true);
            int rowsUpdated = builder.update();
            Logger.debug(this, "mark sent, updated count: %d", rowsUpdated);
        } catch (Exception e) {
            Logger.error(this, "mark sent failed, sn: %d" ,sn, e);
        }
    }

    /**
     * Skips a message when a row with the same sn already exists, so duplicates neither insert nor
     * touch the recent index. The catch sits outside the loop, so one failure stops the remaining
     * messages.
     */
    public void saveMessages(List<ImMessage> messageList) {
        try {
            QueryBuilder<ImMessage, Integer> builder = messageDao.queryBuilder();
            Where<ImMessage, Integer> where = builder.where();
            for (ImMessage message : messageList) {
                where.reset();
                where.eq("sn", message.sn);
                ImMessage dbMsg = builder.queryForFirst();
                if (dbMsg == null) {
                    messageDao.create(message);
                    saveRecentMessage(message);
                } else {
                    Logger.debug(this, "duplicate message, sn: %d", message.sn);
                }
            }
        } catch (Exception e) {
            Logger.error(this, "save or update messages failed", e);
        }
    }

    /**
     * Returns a page ordered newest id first; offset 20 with limit 20 yields the 21st to 40th
     * newest. On error the result is an empty list, not null.
     */
    public List<ImMessage> getMessages(int buddyUid, int offset, int limit) {
        List<ImMessage> result;
        try {
            QueryBuilder<ImMessage, Integer> builder = messageDao.queryBuilder();
            Where<ImMessage, Integer> where = builder.where();
            where.eq("uid", buddyUid);
            builder.setWhere(where);
            builder.limit(limit);
            builder.offset(offset);
            // Descending id order makes offset 0 and limit 1 return the latest message, which
            // deleteMessage relies on.
            builder.orderBy("id", false);

            result = messageDao.query(builder.prepare());
        } catch (Exception e) {
            Logger.error(this, "failed to get messages, buddyUid: %d, offset: %d, count: %d",
                    buddyUid, offset, limit, e);
            result = new ArrayList<ImMessage>();
        }
        return result;
    }

    /**
     * Returns one row per buddy. Each linked message is refreshed from the message table so that
     * its full fields are loaded. On any error the result is an empty list.
     */
    public List<RecentImMessage> getRecentMessages() {
        List<RecentImMessage> result;
        try {
            result = recentMessageDao.queryForAll();
            for (RecentImMessage recentImMessage : result) {
                messageDao.refresh(recentImMessage.message);
            }
        } catch (Exception e) {
            Logger.log("get recent messages failed", e);
            result = new ArrayList<RecentImMessage>();
        }
        return result;
    }

    /**
     * Counts the messages with isRead false for one uid; returns 0 on error.
     */
    public int getUnreadCount(int buddyUid) {
        int unreadCount = 0;
        try {
            QueryBuilder<ImMessage, Integer> builder = messageDao.queryBuilder();
            Where<ImMessage, Integer> where = builder.where();
            where.eq("isRead", false);
            where.and();
            where.eq("uid", buddyUid);
            builder.setWhere(where);
            // Turns the query into COUNT(*), which countOf requires for a prepared query.
            builder.setCountOf(true);

            unreadCount = (int) messageDao.countOf(builder.prepare());
        } catch (Exception e) {
            Logger.error(this, "get unread message count failed", e);
        }
        return unreadCount;
    }

    /**
     * After the delete, the newest remaining message decides the recent entry. If none remain, the
     * entry is removed. If the entry pointed at the deleted id, it moves to the newest remaining
     * message. Because getMessages returns an empty list on error, a failed lookup also removes
     * the entry.
     */
    public void deleteMessage(ImMessage message) {
        try {
            int buddyUid = message.uid;
            int rowsDeleted = messageDao.delete(message);

            List<ImMessage> messages = getMessages(buddyUid, 0, 1);
            if (StringUtils.isEmpty(messages)) {
                deleteRecentMessage(buddyUid);
            } else {
                RecentImMessage recentMessage = recentMessageDao.queryForId(buddyUid);
                if (recentMessage != null && recentMessage.message.id == message.id) {
                    saveRecentMessage(messages.get(0));
                }
            }

            Logger.debug(this, "message deleted, buddyUid: %d, count: %d", buddyUid, rowsDeleted);
        } catch (Exception e) {
            Logger.error(this, "delete message failed", e);
        }
    }

    /**
     * Deletes all message rows for the uid, then its recent entry; if the bulk delete throws, the
     * recent entry stays.
     */
    public void deleteBuddyMessages(int buddyUid) {
        try {
            DeleteBuilder<ImMessage, Integer> builder = messageDao.deleteBuilder();
            Where<ImMessage, Integer> where = builder.where();
            where.eq("uid", buddyUid);
            builder.setWhere(where);

            int rowsUpdated = builder.delete();
            Logger.debug(this, "delete all, buddyUid: %d, count: %d", buddyUid, rowsUpdated);

            deleteRecentMessage(buddyUid);
        } catch (Exception e) {
            Logger.error(this, "delete all buddy message error", e);
        }
    }

    /**
     * Replaces the buddy's recent row because the row is keyed by uid. It throws to its caller, so
     * the caller's catch also covers the message write that came before.
     */
    private void saveRecentMessage(ImMessage message) throws SQLException {
        RecentImMessage recentMessage = new RecentImMessage();
        recentMessage.uid = message.uid;
        recentMessage.message = message;

        recentMessageDao.createOrUpdate(recentMessage);
    }

    /**
     * Catches and logs its own errors so that a failed index removal does not abort the caller.
     */
    private void deleteRecentMessage(int buddyUid) {
        try {
            recentMessageDao.deleteById(buddyUid);
        } catch (Exception e) {
            Logger.error(this, "delete recent message failed", e);
        }
    }
}
