/*
 * Coordinates following, fans and the black list. Public actions go out through FollowProtocol,
 * and its Listener replies come back here, where they update FollowCache, resolve uids to User
 * objects through UserRepository and are sent on over the EventBus. It also keeps a
 * RecentFollowMessage with the new-fan total, unread count and time, persisted in JSON
 * preferences. setCache and setRepository must be called before attach, and initProtocol before
 * any request or protocol callback, because none of these fields is null-checked.
 */
package com.yy.yychat.appmodel.follow;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;

import com.duowan.mobile.utils.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.app.appmodel.BaseModel;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.ServiceChannelManager;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.callback.ServiceCallbacks;
import com.yy.yychat.appmodel.domain.RecentFollowMessage;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.UserRepository;
import com.yy.yychat.misc.JsonPreferences;

import java.util.List;

@SuppressLint(value = "UseSparseArrays")
public final class FollowManager
        extends BaseModel
        implements
        LoginCallback.AccountChanged,
        MessageCallbacks.FansCallback,
        ServiceCallbacks.ServiceTransmitCallback,
        FollowProtocol.Listener
{
    private FollowCache cache;
    private UserRepository repository;
    private FollowProtocol protocol;

    private RecentFollowMessage recentMessage = new RecentFollowMessage();

    /**
     * Only relays the resolved fan users; the fan id list is never stored in the cache.
     */
    private UserRepository.UserListCallback fanListCallback = new UserRepository.UserListCallback() {
        @Override
        public void onUser(List<User> users) {
            EventBus.INSTANCE.getCallback(FollowCallbacks.FanListCallback.class).onFanList(users);
        }

        @Override
        public void onFail() {
            EventBus.INSTANCE.getCallback(FollowCallbacks.FanListCallback.class).onFanListFail();
        }
    };

    private UserRepository.UserListCallback followListCallback = new UserRepository.UserListCallback() {
        @Override
        public void onUser(List<User> users) {
            Logger.debug(FollowManager.this, "query follow users result, size: %d", users.size());
            EventBus.INSTANCE.getCallback(FollowCallbacks.FollowListCallback.class).onFollowList(users);
        }

        @Override
        public void onFail() {
            Logger.debug(FollowManager.this, "query follow users failed");
            EventBus.INSTANCE.getCallback(FollowCallbacks.FollowListCallback.class).onFollowListFail();
        }
    };

    private UserRepository.UserListCallback blackListCallback = new UserRepository.UserListCallback() {
        @Override
        public void onUser(List<User> users) {
            Logger.debug(FollowManager.this, "query follow users result, size: %d", users.size());
            EventBus.INSTANCE.getCallback(FollowCallbacks.BlackListCallback.class).onBlackList(users);
        }

        @Override
        public void onFail() {
            Logger.debug(FollowManager.this, "query black users failed");
            EventBus.INSTANCE.getCallback(FollowCallbacks.BlackListCallback.class).onBlackListFail();
        }
    };

    public FollowManager()
    {
    }

    public void initProtocol(final ServiceChannelManager connection) {
        protocol = new FollowProtocol(this, connection);
    }

    @Override
    public void onAddBlack(boolean isSuccess, int uid) {
        if (isSuccess) {
            EventBus.INSTANCE.getCallback(FollowCallbacks.BlackCallback.class).onAddBlackSuccess(uid);
        } else {
            EventBus.INSTANCE.getCallback(FollowCallbacks.BlackCallback.class).onAddBlackFail(uid);
        }
    }

    @Override
    public void onFollow(boolean isSuccess, int uid) {
        if (isSuccess) {
            EventBus.INSTANCE.getCallback(FollowCallbacks.FollowCallback.class).onFollowSuccess(uid);
            requestFanCount(uid);
        } else {
            EventBus.INSTANCE.getCallback(FollowCallbacks.FollowCallback.class).onFollowFail(uid);
        }
    }

    @Override
    public void onCancelBlack(boolean isSuccess, int uid) {
        if (isSuccess) {
            EventBus.INSTANCE.getCallback(FollowCallbacks.BlackCallback.class).onCancelBlackSuccess(uid);
        } else {
            EventBus.INSTANCE.getCallback(FollowCallbacks.BlackCallback.class).onCancelBlackFail(uid);
        }
    }

    @Override
    public void onUnFollow(boolean isSuccess, int uid) {
        if (isSuccess) {
            EventBus.INSTANCE.getCallback(FollowCallbacks.UnFollowCallback.class).onUnFollowSuccess(uid);
            requestFanCount(uid);
        } else {
            EventBus.INSTANCE.getCallback(FollowCallbacks.UnFollowCallback.class).onUnFollowFail(uid);
        }
    }

    @Override
    public void onFanCount(int uid, int count) {
        EventBus.INSTANCE.getCallback(FollowCallbacks.FanCountCallback.class).onFanCount(uid, count);
    }

    @Override
    public void onBlackList(List<Integer> blacks) {
        // The cache and its preferences are updated before user details are fetched, so isBlack
        // already reflects the new list while the fetch is still running.
        cache.setBlackList(blacks);
        repository.fetchUsers(blacks, blackListCallback);
    }

    @Override
    public void onFollowList(List<Integer> follows) {
        cache.setFollowList(follows);
        repository.fetchUsers(follows, followListCallback);
    }

    @Override
    public void onFanList(List<Integer> fanList) {
        // Fan ids are not cached; they are only resolved to users for the fan-list callback.
        repository.fetchUsers(fanList, fanListCallback);
    }

    public void requestFollowList() {
        protocol.requestFollowList();
    }

    @Override
    public void onAccountChange(int loginUid) {
        loadRecentMessage();
        protocol.requestFollowList();
        protocol.requestBlackList();
        protocol.requestFanList();
    }

    public void refreshBlackList() {
        // Resolves the cached ids again without a server round trip; use requestFollowList or the
        // protocol to refresh the ids themselves.
        List<Integer> blacks = cache.getBlackList();
        queryUsers(blacks, blackListCallback);
    }

    public void addBlack(int uid) {
        protocol.addBlack(uid);
    }

    public void cancelBlack(int uid) {
        protocol.cancelBlack(uid);
    }

    @Override
    public void onServiceTransmitReady() {
        protocol.requestFollowList();
        protocol.requestBlackList();
    }

    public RecentFollowMessage getRecentMessage() {
        return recentMessage;
    }

    public void refreshFollowList() {
        List<Integer> follows = cache.getFollowList();
        queryUsers(follows, followListCallback);
    }

    /**
     * Reads the cached black list directly, the same check as FollowCache.isBlack.
     */
    public boolean isBlack(int uid) {
        return cache.getBlackList().contains(uid);
    }

    public void requestFanCount(int uid) {
        protocol.requestFanCount(uid);
    }

    public void addFollow(int uid) {
        protocol.addFollow(uid);
    }

    public void cancelFollow(int uid) {
        protocol.cancelFollow(uid);
    }

    public void requestFanList() {
        protocol.requestFanList();
    }

    public boolean isFollow(int uid) {
        return cache.isFollow(uid);
    }

    public List<Integer> getNewFans() {
        return cache.getNewFans();
    }

    public void clearNewFans() {
        cache.clearNewFans();
        // The total is recomputed from the cache list, which was just emptied, so it becomes 0
        // along with the unread count.
        recentMessage.setCount(StringUtils.sizeOf(cache.getNewFans()));
        recentMessage.setUnReadCount(0);

        saveRecentMessage();
    }

    /**
     * Resets only the unread badge; the new-fan list and total are kept.
     */
    public void clearUnread() {
        recentMessage.setUnReadCount(0);
        saveRecentMessage();
    }

    private void loadRecentMessage() {
        // Cached lists must be loaded first, because the follow-user query below uses the stored
        // follow ids.
        cache.loadLists();

        // A TypeReference is used so the stored JSON is read back as a RecentFollowMessage; when
        // nothing is stored, a fresh empty one is used.
        recentMessage =
                (RecentFollowMessage) JsonPreferences.readPreference(getApplication(),
                                                                     JsonPreferences.PrefKey.RECENT_SYSTEM_MESSAGE,
                                                                     new TypeReference<RecentFollowMessage>() {
                                                                     });
        if (recentMessage == null) {
            recentMessage = new RecentFollowMessage();
        }

        queryUsers(cache.getFollowList(), followListCallback);
        // Tells listeners to redraw from the reloaded state, even if nothing changed.
        EventBus.INSTANCE.getCallback(FollowCallbacks.FanNotifyCallback.class).onUpdate();
    }

    @Override
    public void attach(Application application, Handler handler) {
        super.attach(application, handler);

        // Registers this instance on the event bus, which carries the callback interfaces this
        // class implements.
        EventBus.INSTANCE.register(this);

        loadRecentMessage();
    }

    private void queryUsers(List<Integer> uids, UserRepository.UserListCallback uci) {
        Logger.debug(this, "query users, size: %d", StringUtils.sizeOf(uids));
        repository.fetchUsers(uids, uci);
    }

    @Override
    public void onNewFans(List<Integer> fanList) {
        int newCount = cache.addNewFans(fanList);
        if (newCount > 0) {
            recentMessage.setUnReadCount(newCount + recentMessage.getUnReadCount());
            recentMessage.setCount(StringUtils.sizeOf(cache.getNewFans()));
            recentMessage.setTime(System.currentTimeMillis());
            saveRecentMessage();
        }
        // The fan list is requested again even when every id was already known.
        protocol.requestFanList();
    }

    private void saveRecentMessage() {
        // The write happens before the fan-notify update, so listeners that read preferences see
        // the saved state.
        JsonPreferences.writePreference(getApplication(), JsonPreferences.PrefKey.RECENT_SYSTEM_MESSAGE, recentMessage);
        EventBus.INSTANCE.getCallback(FollowCallbacks.FanNotifyCallback.class).onUpdate();
    }

    @Override
    public void onFansUnfollow(List<Integer> newFans) {
    }

    public void removeNewFan(Integer uid) {
        // The total follows the list size, but the unread count is left as it is.
        cache.removeNewFan(uid);
        recentMessage.setCount(StringUtils.sizeOf(cache.getNewFans()));
        saveRecentMessage();
    }

    public void setCache(FollowCache cache) {
        this.cache = cache;
    }

    public void setRepository(UserRepository repository) {
        this.repository = repository;
    }
}
