/*
 * Keeps the signed-in user's follow list, black list and new-fan list in memory and mirrors each
 * into JSON preferences under its own key. The two list setters replace a list and write it at
 * once, and loadLists reads all three back from preferences. Changes to the new-fan list are saved
 * and then announced through the follow-update callback on the event bus. Getters hand out the
 * live lists, so callers see every later change.
 */
package com.yy.yychat.appmodel.follow;

import android.content.Context;

import com.duowan.mobile.utils.StringUtils;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.misc.JsonPreferences;

import java.util.ArrayList;
import java.util.List;

public final class FollowCache {
    private Context context;

    private List<Integer> blackList = new ArrayList<Integer>();
    private List<Integer> followList = new ArrayList<Integer>();
    private List<User> users = new ArrayList<User>();
    private List<Integer> newFans = new ArrayList<Integer>();

    public FollowCache(Context context)
    {
        this.context = context;
    }

    public void setBlackList(List<Integer> blacks) {
        this.blackList = blacks;
        JsonPreferences.writePreference(context, JsonPreferences.PrefKey.BLACK_LIST, blackList);
    }

    public void setFollowList(List<Integer> follows) {
        this.followList = follows;
        JsonPreferences.writePreference(context, JsonPreferences.PrefKey.FOLLOWS, followList);
    }

    public void loadLists() {
        followList = loadList(JsonPreferences.PrefKey.FOLLOWS);
        newFans = loadList(JsonPreferences.PrefKey.NEW_FANS);
        blackList = loadList(JsonPreferences.PrefKey.BLACK_LIST);
    }

    private List<Integer> loadList(JsonPreferences.PrefKey key) {
        List list = (List)JsonPreferences.readPreference(context, key, List.class);
        // A missing stored value becomes a fresh empty list, so the other methods never work on
        // null.
        return list == null ? new ArrayList<Integer>() : list;
    }

    public boolean isFollow(int uid) {
        // The uid is autoboxed and matched by equals, so stored Integer values compare by value.
        return followList.contains(uid);
    }

    public List<Integer> getNewFans() {
        return newFans;
    }

    private void saveNewFans() {
        JsonPreferences.writePreference(context, JsonPreferences.PrefKey.NEW_FANS, newFans);
        EventBus.INSTANCE.getCallback(FollowCallbacks.FollowUpdateCallback.class).onUpdate();
    }

    public void clearNewFans() {
        newFans.clear();
        saveNewFans();
    }

    public void removeNewFan(Integer uid) {
        // The Integer parameter makes this call remove(Object), which drops the matching uid; an
        // int argument would pick remove(int) and treat the uid as an index.
        newFans.remove(uid);
        saveNewFans();
    }

    public List<Integer> getBlackList() {
        return blackList;
    }

    /**
     * Each id not already present goes in at the front, so the newest fans come first and a batch
     * ends up reversed. For example, with newFans [5] and fanList [7, 5, 9], the list becomes [9,
     * 7, 5] and the method returns 2.
     */
    public int addNewFans(List<Integer> fanList) {
        int oldCount = StringUtils.sizeOf(newFans);
        for (Integer uid : fanList) {
            if (!newFans.contains(uid)) {
                newFans.add(0, uid);
            }
        }

        int newCount = StringUtils.sizeOf(newFans) - oldCount;
        Logger.debug(this, "addNewFans, count: %d", newCount);
        if (newCount > 0) {
            // Listeners get the fan-notify count before the list is written and the follow-update
            // callback fires.
            EventBus.INSTANCE.getCallback(FollowCallbacks.FanNotifyCallback.class).onNewFanNotify(newCount);

            saveNewFans();
        } else {
            newCount = 0;
        }
        return newCount;
    }

    public boolean isBlack(int uid) {
        return blackList.contains(uid);
    }

    public List<Integer> getFollowList() {
        return followList;
    }
}
