package com.yy.yychat.appmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.androidlib.util.event.EventBus;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.activity.StartTestSupport;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Issue 7: the hub builds and joins the models, and a screen's call comes back on the bus. */
@RunWith(RobolectricTestRunner.class)
public class AppModelHubTest {

    private final List<Object> listeners = new ArrayList<Object>();

    @BeforeClass
    public static void startServer() throws Exception {
        StartTestSupport.server();
    }

    @Before
    public void signOut() throws Exception {
        AppModelTestSupport.signedOut();
    }

    @After
    public void tearDown() {
        for (Object l : listeners) {
            EventBus.INSTANCE.unregister(l);
        }
        LoginStore.getInstance().setUid(0);
    }

    private <T> T listen(T listener) {
        listeners.add(listener);
        EventBus.INSTANCE.register(listener);
        return listener;
    }

    @Test
    public void everyGetterGivesTheModelTheApplicationBuilt() {
        AppModelHub hub = AppModelHub.INSTANCE;
        assertNotNull(hub.getServiceModel());
        assertNotNull(hub.getPresenceModel());
        assertNotNull(hub.getGroupModel());
        assertNotNull(hub.getCoreModel());
        assertNotNull(hub.getContactModel());
        assertNotNull(hub.getSearchModel());
        assertNotNull(hub.getFriendModel());
        assertNotNull(hub.getFollowManager());
        assertNotNull(hub.getMessageModel());
        assertNotNull(hub.getNotifyModel());
        assertNotNull(hub.getSettingsModel());
        assertNotNull(hub.getProfileModel());
        assertNotNull(hub.getServiceModel().getApplication());
        assertSame(hub.getMainHandler().getLooper(), android.os.Looper.getMainLooper());
        // MyRoomManager was given its repository: no user yet gives an empty one, not a crash
        assertNotNull(MyRoomManager.INSTANCE.getMyUser());
        assertFalse(hub.getServiceModel().hasJoinedChannel());
    }

    @Test
    public void createdRoomComesBackInTheRoomListOnTheBus() throws Exception {
        LoginStore.getInstance().setUid(4711);
        final ChatRoom[] created = new ChatRoom[1];
        listen(new ChatRoomCallbacks.CreateRoomCallback() {
            @Override
            public void onCreateSuccess(ChatRoom room) {
                created[0] = room;
            }

            @Override
            public void onCreateFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        final List<List<ChatRoom>> lists = new ArrayList<List<ChatRoom>>();
        listen(new ChatRoomCallbacks.ChatRoomListCallback() {
            @Override
            public void onChatRoomList(List<ChatRoom> rooms, int type, boolean refresh) {
                lists.add(rooms);
            }

            @Override
            public void onChatRoomListFail(int type) {
                throw new AssertionError("list failed");
            }
        });

        AppModelHub.INSTANCE.getPresenceModel().createChatRoom("hub room", "intro", 2);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return created[0] != null;
            }
        });
        assertTrue(created[0].rid != 0);
        assertEquals(4711, created[0].uid);
        assertEquals(created[0].rid, MyRoomManager.INSTANCE.getRoom().rid);

        AppModelHub.INSTANCE.getPresenceModel().loadChatRoomList(10, 0);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !lists.isEmpty();
            }
        });
        boolean found = false;
        for (ChatRoom room : lists.get(0)) {
            found |= room.rid == created[0].rid && "hub room".equals(room.roomName) && room.sid == created[0].sid;
        }
        assertTrue(found);
    }

    @Test
    public void quitFlagIsTakenOnce() {
        assertFalse(AppModelHub.INSTANCE.takeQuitFlag());
        org.robolectric.android.controller.ActivityController<android.app.Activity> c =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).create();
        AppModelHub.INSTANCE.quit(c.get());
        assertTrue(c.get().isFinishing());
        assertTrue(AppModelHub.INSTANCE.takeQuitFlag());
        assertFalse(AppModelHub.INSTANCE.takeQuitFlag());
    }
}
