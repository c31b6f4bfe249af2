package com.yy.yychat.activity.chatlist;

import static com.yy.yychat.activity.im.ScreenTestSupport.login;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.jsonresult.RoomCreateResult;
import com.yy.yychat.appmodel.jsonresult.UserResult;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.activity.StartTestSupport;
import com.yy.yychat.server.ChatApiServer;

import java.util.ArrayList;
import java.util.List;

/** Shared by the room list and voice room tests: the servers, users with rooms, waiting, views. */
public final class RoomTestSupport {
    private RoomTestSupport() {
    }

    /** The web-service replacement (the start tests' one), set as the app's base url before the app starts. */
    public static void servers() throws Exception {
        StartTestSupport.server();
    }

    public static ChatApiServer server() throws Exception {
        return StartTestSupport.server();
    }

    /** Logs in as account (the backend makes it), gives it a profile and, when roomName is set, a room. */
    public static int host(String account, String roomName) throws Exception {
        forgetClicks();
        login(account);
        final boolean[] done = new boolean[1];
        AppModelHub.INSTANCE.getHttpClient().post(result -> done[0] = true,
                new TypeReference<Result<UserResult>>() {
                }, "createUser", "userName", account, "sex", "1", "birth", "1990-01-02", "explain", "");
        waitFor(() -> done[0]);
        if (roomName != null) {
            done[0] = false;
            AppModelHub.INSTANCE.getHttpClient().post(result -> done[0] = true,
                    new TypeReference<Result<RoomCreateResult>>() {
                    }, "createChatRoom", "name", roomName, "intro", "intro of " + roomName, "mood", "2");
            waitFor(() -> done[0]);
        }
        done[0] = false;
        MyRoomManager.INSTANCE.loadMyRoom(me -> done[0] = true);
        waitFor(() -> done[0]);
        return LoginStore.getInstance().getUid();
    }

    /**
     * Forgets the last guarded navigation: each test's clock starts anew, so one made in an
     * earlier test would count as a double click.
     */
    public static void forgetClicks() throws Exception {
        Class<?> tracker = Class.forName("com.yy.yychat.activity.ActivityNavigator$ClickTracker");
        java.lang.reflect.Method getInstance = tracker.getDeclaredMethod("getInstance");
        getInstance.setAccessible(true);
        java.lang.reflect.Field last = tracker.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(getInstance.invoke(null), -1000000L);
    }

    /** Takes the screens of earlier tests (never destroyed) off the one event bus. */
    @SuppressWarnings("unchecked")
    public static void forgetOldScreens() throws Exception {
        java.lang.reflect.Field receivers = com.yy.androidlib.util.event.EventBus.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        for (Object o : new ArrayList<Object>((List<Object>) receivers.get(com.yy.androidlib.util.event.EventBus.INSTANCE))) {
            if (o instanceof android.app.Activity || o instanceof android.support.v4.app.Fragment) {
                com.yy.androidlib.util.event.EventBus.INSTANCE.unregister(o);
            }
        }
    }

    /** The rooms a list shows, without header rows. */
    public static List<ChatRoom> rooms(ListView list) {
        List<ChatRoom> rows = new ArrayList<ChatRoom>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ChatRoom) {
                rows.add((ChatRoom) item);
            }
        }
        return rows;
    }
}
