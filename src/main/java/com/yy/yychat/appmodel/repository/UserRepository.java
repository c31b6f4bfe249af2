/*
 * Resolves user records through three tiers: an in-memory map, the UserStore database and the
 * server. The store, API client and handler must be set through the setters before use. Server
 * results update the map at once, while database writes are posted to the handler. Cached answers
 * are returned without waiting, and a background server refresh may follow.
 */
package com.yy.yychat.appmodel.repository;

import android.os.Handler;

import com.duowan.mobile.utils.StringUtils;
import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.yychat.appmodel.ChatHttpClient;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.jsonresult.UserBatchResult;
import com.yy.yychat.appmodel.jsonresult.UserResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 用户基本信息数据库*/
public final class UserRepository {

    /**
     * Keyed by uid; filled from server replies and from database hits.
     */
    private Map<Integer, User> userCache = new HashMap<Integer, User>();
    private ChatHttpClient apiClient;
    private Handler handler;
    /**
     * Package-visible so that UserSaveTask can call it directly.
     */
    UserStore userDao;

    public void setUserDao(UserStore userDao) {
        this.userDao = userDao;
    }

    public void setApiClient(ChatHttpClient apiClient) {
        this.apiClient = apiClient;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * On a cache hit the callback runs at once, and a stale user also triggers a refresh with no
     * callback. On a miss the callback waits for the server.
     */
    public void fetchUser(int uid, final UserCallback callback) {
        User user = getCachedUser(uid);
        if (user == null) {
            fetchUserFromServer(uid, callback);
        } else {
            if (user.outOfDate()) {
                fetchUserFromServer(uid, null);
            }
            callback.onUser(user);
        }
    }

    /**
     * On success the user goes into the map and, through cacheUser, to the database. The callback
     * may be null for background refreshes.
     */
    public void fetchUserFromServer(int uid, final UserCallback callback) {
        apiClient.post(new ChatHttpClient.ResultCallback<UserResult>() {
            @Override
            public void onResult(Result<UserResult> result) {
                if (result.isSuccess()) {
                    User user = result.getData().user;
                    userCache.put(user.uid, user);
                    cacheUser(user);
                    if (callback != null) {
                        callback.onUser(user);
                    }
                } else if (callback != null) {
                    callback.onFail();
                }
            }
        }, new TypeReference<Result<UserResult>>(){}, "getUserData", "uid", uid);
    }

    /**
     * Uses the cache only when every uid is present in the map; one missing uid sends the whole
     * list to the server. With uids [1,2] both cached, the callback gets both at once and a silent
     * server refresh still runs. Keys that map to null are left out of that list.
     */
    public void fetchUsers(final List<Integer> uids, final UserListCallback callback) {
        List<User> userList = null;
        Map<Integer, User> userCache = this.userCache;

        boolean cached = true;
        for (Integer uid : uids) {
            if (!userCache.containsKey(uid)) {
                cached = false;
                break;
            }
        }

        if (cached) {
            userList = new ArrayList<User>();
            for (Integer uid : uids) {
                User user = userCache.get(uid);
                if (user != null) {
                    userList.add(user);
                }
            }
        }


        if (userList == null) {
            fetchUsersFromServer(uids, callback);
        } else {
            fetchUsersFromServer(uids, null);
            callback.onUser(userList);
        }
    }

    private void fetchUsersFromServer(final List<Integer> uids, final UserListCallback callback) {
        apiClient.get(new ChatHttpClient.ResultCallback<UserBatchResult>() {
            @Override
            public void onResult(Result<UserBatchResult> result) {
                if (result.isSuccess()) {
                    List<User> userList = new ArrayList<User>();
                    for (User user : result.getData().list) {
                        // My own uid keeps the locally held user once it is loaded, so server data
                        // does not replace it in memory.
                        if (user.uid == MyRoomManager.INSTANCE.getMyUid()
                                && MyRoomManager.INSTANCE.getMyUser().uid == user.uid) {
                            userList.add(MyRoomManager.INSTANCE.getMyUser());
                        } else {
                            userList.add(user);
                            userCache.put(user.uid, user);
                        }
                    }

                    if (callback != null) {
                        callback.onUser(userList);
                    }

                    // The copy is handed to the save task, which runs later on the handler.
                    List<User> needSaveList = StringUtils.copy(userList);
                    for (User user : userList) {
                        userCache.put(user.uid, user);
                    }

                    // Database writes run off this callback, one saveUser call per user.
                    handler.post(new UserSaveTask(UserRepository.this,needSaveList));
                } else if (callback != null) {
                    callback.onFail();
                }
            }
        }, new TypeReference<Result<UserBatchResult>>(){}, "batchGetUserData", "uids", uids);
    }

    /**
     * The map updates at once; the database write happens later on the handler.
     */
    public void cacheUser(final User user) {
        userCache.put(user.uid, user);
        handler.post(new Runnable() {
            @Override
            public void run() {
                userDao.saveUser(user);
            }
        });
    }

    /**
     * Checks the map, then the database, and copies a database hit into the map; returns null if
     * neither tier has the user.
     */
    public User getCachedUser(int uid) {
        User user = userCache.get(uid);
        if (user == null) {
            user = userDao.getUser(uid);
            if (user != null) {
                userCache.put(user.uid, user);
            }
        }

        return user;
    }


    /**
     * Exactly one of the two methods is called per request.
     */
    public interface UserCallback {
        void onUser(User user);
        void onFail();
    }

    public interface UserListCallback {
        void onUser(List<User> userList);
        void onFail();
    }
}
