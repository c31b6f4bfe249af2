/*
 * Process-wide holder for the logged-in user's own chat room and user record, with the room
 * persisted in preferences under a key that includes the uid. init must run before the other
 * instance methods, since they use the stored context, repository and HTTP client. loadMyRoom
 * fetches the user through UserRepository, reloads the stored room, and asks the server only when
 * none is stored. The callback is invoked exactly once per call. While the avatar review status is
 * 2, an hourly task re-fetches the user.
 */
package com.yy.yychat.appmodel.repository;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.ChatHttpClient;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.ChatRoomResult;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.misc.JsonPreferences;
import com.yy.yychat.misc.JsonPreferences.PrefKey;

/** 我的房间管理类 */
public enum MyRoomManager implements UserCallbacks.ModifyUserCallback {

    /**
     * Enum singleton; all state lives on this one instance.
     */
    INSTANCE;

    private ChatRoom myRoom;
    private ChatHttpClient apiClient;
    private UserRepository userRepository;
    private Context context;

    /**
     * Registers for events and loads the stored room; uid 42 reads the key MY_ROOM42.
     */
    public void init(Context context, UserRepository userRepository, ChatHttpClient apiClient) {
        this.context = context;
        this.userRepository = userRepository;
        this.apiClient = apiClient;

        EventBus.INSTANCE.register(this);
        myRoom = JsonPreferences.readPreference(context,
                PrefKey.MY_ROOM.name() + LoginStore.getInstance().getUid(), ChatRoom.class);
    }

    public static int getMyUid() {
        return LoginStore.getInstance().getUid();
    }

    /**
     * A uid of 0 from LoginStore counts as a guest.
     */
    public static boolean isGuest() {
        boolean guest = LoginStore.getInstance().getUid() == 0;
        return guest;
    }

    /**
     * A room counts only when its rid is non-zero.
     */
    public boolean hasRoom() {
        return myRoom != null && myRoom.rid != 0;
    }

    public boolean isRoomAvailable() {
        return !isGuest() && !isUserInvalid();
    }

    /**
     * Returns a new empty ChatRoom when none is loaded; that object is not kept or saved.
     */
    public ChatRoom getRoom() {
        return myRoom == null ? new ChatRoom() : myRoom;
    }

    /**
     * Reads through the repository's memory and database cache only, with no network call, and
     * falls back to an empty User.
     */
    public User getMyUser() {
        User user = userRepository.getCachedUser(LoginStore.getInstance().getUid());
        return user == null ? new User() : user;
    }

    /**
     * Saving null writes null under the key for the current uid.
     */
    public void setRoom(ChatRoom chatRoom) {
        myRoom = chatRoom;
        saveRoom();
    }

    private void saveRoom() {
        JsonPreferences.writePreference(context,
                PrefKey.MY_ROOM.name() + LoginStore.getInstance().getUid(), myRoom);
    }

    /**
     * Does nothing when no room is loaded.
     */
    public void setRoomName(String roomName) {
        if (myRoom != null) {
            myRoom.roomName = roomName;
            saveRoom();
        }
    }

    /**
     * Changes only the in-memory room; unlike setRoomName it does not persist.
     */
    public void updateRoomUser(User me) {
        if (myRoom != null) {
            myRoom.userName = me.userName;
            myRoom.head = me.head;
        }
    }

    /**
     * The refresh is scheduled before the fetch, based on the currently cached user.
     */
    public void loadMyRoom(final MyRoomCallback callback) {
        // avatar still under review: refresh the user every hour
        if (INSTANCE.getMyUser().headReviewStatus == 2) {
            // Removing the task first keeps at most one pending refresh.
            AppModelHub.INSTANCE.getMainHandler().removeCallbacks(refreshTask);
            AppModelHub.INSTANCE.getMainHandler().postDelayed(refreshTask, 3600 * 1000);
        }

        userRepository.fetchUser(LoginStore.getInstance().getUid(), new UserRepository.UserCallback() {
            @Override
            public void onUser(final User me) {
                if (!MyRoomManager.isGuest()) {
                    // Only these status cases are cached, and they stop the hourly refresh; other
                    // users are still passed to the callback.
                    if ((me.valid() && me.headReviewStatus == 0)
                            || me.headReviewStatus == 3) {
                        userRepository.cacheUser(me);
                        AppModelHub.INSTANCE.getMainHandler().removeCallbacks(refreshTask);
                    }
                    // Re-reads with the current uid, which can differ from the uid used at init.
                    myRoom = JsonPreferences.readPreference(context,
                            PrefKey.MY_ROOM.name() + getMyUid(), ChatRoom.class);
                    if (myRoom == null) {
                        // The callback then fires only after the server replies, whether or not
                        // the reply succeeded.
                        apiClient.get(new ChatHttpClient.ResultCallback<ChatRoomResult>() {
                            @Override
                            public void onResult(Result<ChatRoomResult> result) {
                                if (result.isSuccess()) {
                                    myRoom = result.getData().room;
                                    saveRoom();
                                }
                                Logger.info(this, "myRoom from server %s", myRoom);
                                callback.result(me);
                            }
                        }, new TypeReference<Result<ChatRoomResult>>(){}, "getChatRoomByUid", "uid", getMyUid());
                        // Prevents a second callback from the line below.
                        return;
                    }
                }
                callback.result(me);
            }

            @Override
            public void onFail() {

                // Failure is reported as a null user.
                callback.result(null);
            }
        });
    }

    /**
     * Reschedules itself every hour until loadMyRoom removes it; it passes no callback, so results
     * only update the repository cache.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            userRepository.fetchUserFromServer(getMyUid(), null);
            AppModelHub.INSTANCE.getMainHandler().postDelayed(refreshTask, 3600*1000);
        }
    };

    /**
     * Guests are never invalid; otherwise this uses the cached user's valid check.
     */
    public boolean isUserInvalid() {
        return !isGuest() && !getMyUser().valid();
    }

    /**
     * Copies only non-null name and head fields and does not save the room.
     */
    @Override
    public void onModifyUserSuccess(User me) {
        if (me != null && myRoom != null) {
            if (me.userName != null) {
                myRoom.userName = me.userName;
            }
            if (me.head != null) {
                myRoom.head = me.head;
            }
        }
    }

    @Override
    public void onModifyUserFail(String errorMsg) {
    }

    public interface MyRoomCallback {
        public void result(User me);
    }
}
