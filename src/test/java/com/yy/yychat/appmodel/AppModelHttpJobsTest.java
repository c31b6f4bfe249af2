/*
 * Sends user, album, chat-room and report requests through the app's models and its ChatHttpClient
 * to a ChatApiServer started once for the class, then checks both the callbacks posted on EventBus
 * and what the server stored or serves. Each test registers anonymous callbacks through listen,
 * which records them so tearDown can unregister them. The callbacks append to the shared events
 * list, and waitForEvents polls until it holds enough entries. Before each test any login left by
 * an earlier test is ended, and each test sets its own uid on LoginStore so its requests go out as
 * that user.
 */
package com.yy.yychat.appmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fasterxml.jackson.core.type.TypeReference;
import com.yy.androidlib.util.event.EventBus;
import com.yy.app.appmodel.LoginStore;
import com.yy.yychat.activity.StartTestSupport;
import com.yy.yychat.appmodel.callback.AlbumCallbacks;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.jsonresult.ChatRoomListResult;
import com.yy.yychat.appmodel.jsonresult.Result;
import com.yy.yychat.appmodel.jsonresult.UserResult;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.server.ChatApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The HTTP jobs, each through the model that calls it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AppModelHttpJobsTest {
    /**
     * Static and shared by every test; the report and photo tests read its recorded reports and
     * its photo address.
     */
    private static ChatApiServer server;
    /**
     * JUnit makes a new instance for each test, so this list starts empty; every listener
     * registered here is unregistered in tearDown so it cannot add to a later test's lists.
     */
    private final List<Object> listeners = new ArrayList<Object>();
    /**
     * Callbacks append here in the order they fire, and the tests read entries by position, so the
     * count passed to waitForEvents must match the events expected so far.
     */
    private final List<Object> events = new ArrayList<Object>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StartTestSupport.server();
    }

    @Before
    public void signOut() throws Exception {
        // Waits for any automatic login to finish, then clears the saved credentials and the uid,
        // so no account signs in part way through a test.
        AppModelTestSupport.signedOut();
    }

    @After
    public void tearDown() {
        for (Object l : listeners) {
            EventBus.INSTANCE.unregister(l);
        }
        // Resets the uid so the next test starts signed out until it sets its own.
        LoginStore.getInstance().setUid(0);
    }

    private void listen(Object listener) {
        listeners.add(listener);
        EventBus.INSTANCE.register(listener);
    }

    /**
     * Uses >= rather than ==, so an extra event does not keep the wait going; the assertions that
     * follow check the exact entries.
     */
    private void waitForEvents(final int n) throws Exception {
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return events.size() >= n;
            }
        });
    }

    /**
     * The bytes need not form a real PNG, because the tests only compare the bytes uploaded with
     * the bytes fetched back, such as {1, 2, 3, 4} for the head picture.
     */
    private static String picture(String name, byte[] bytes) throws Exception {
        File file = File.createTempFile(name, ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file.getPath();
    }

    /**
     * Reads one byte at a time until read returns -1, so the result is the whole response body.
     */
    private static byte[] fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        in.close();
        return out.toByteArray();
    }

    /** Reads a user back from the server through the app's own client. */
    private User readUser(int uid) throws Exception {
        final List<Result<UserResult>> got = new ArrayList<Result<UserResult>>();
        // Posts the getUserData action with the uid parameter; the callback only collects the
        // result, and the wait below blocks until one has arrived.
        AppModelHub.INSTANCE.getHttpClient().post(new ChatHttpClient.ResultCallback<UserResult>() {
            @Override
            public void onResult(Result<UserResult> result) {
                got.add(result);
            }
        }, new TypeReference<Result<UserResult>>() {}, "getUserData", "uid", uid);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        // Checked before getData is dereferenced, so a failed read shows up as an assertion
        // failure.
        assertTrue(got.get(0).isSuccess());
        return got.get(0).getData().user;
    }

    @Test
    public void createUserThenReadItBackAndChangeIt() throws Exception {
        // Each test uses its own uids (5001, 5002, 5003, 6000 to 6002, 7001), which keeps the
        // records each one leaves on the shared server apart.
        LoginStore.getInstance().setUid(5001);
        listen(new UserCallbacks.CreateUserCallback() {
            public void onCreateUserSuccess() {
                events.add("created");
            }

            public void onCreateUserFailed(String msg) {
                // Failures are recorded as strings, so a failure makes the assertion below show
                // the server's message.
                events.add("create failed " + msg);
            }
        });
        listen(new UserCallbacks.ModifyUserCallback() {
            public void onModifyUserSuccess(User user) {
                events.add(user);
            }

            public void onModifyUserFail(String msg) {
                events.add("modify failed " + msg);
            }
        });
        User user = new User();
        user.userName = "Lan";
        user.sex = User.FEMALE;
        user.birth = "1990-05-06";
        byte[] head = {1, 2, 3, 4};
        // headReview holds the local file path; the read-back below requires the server to serve
        // these same four bytes at back.head().
        user.headReview = picture("head", head);

        AppModelHub.INSTANCE.getUserService().createUser(user);
        waitForEvents(1);
        assertEquals("created", events.get(0));

        User back = readUser(5001);
        assertEquals("Lan", back.userName);
        assertEquals(User.FEMALE, back.sex);
        // Age is derived on the server from the birth field and grows with the current date, so
        // only a lower bound is checked.
        assertTrue(back.age >= 30);
        assertArrayEquals(head, fetch(back.head()));

        // Changes two fields in one call, as name and value pairs. The event carries the new
        // userName, while explain is checked by reading the user back from the server.
        AppModelHub.INSTANCE.getUserService().changeUserData("userName", "Lan Lan", "explain", "hi");
        waitForEvents(2);
        // If the change failed, entry 1 is a String and this cast throws instead of asserting.
        User changed = (User) events.get(1);
        assertEquals("Lan Lan", changed.userName);
        assertEquals("hi", readUser(5001).explain);
    }

    @Test
    public void uploadListAndDeleteAPicture() throws Exception {
        LoginStore.getInstance().setUid(5002);
        // Each album answer is kept as its own list, so the answers before and after the delete
        // can be compared.
        final List<List<Picture>> albums = new ArrayList<List<Picture>>();
        listen(new AlbumCallbacks.UploadAlbumCallback() {
            public void onUploadAlbumSuccess(int fails) {
                events.add("uploaded " + fails);
            }

            public void onUploadAlbumFail(int fails) {
                events.add("upload failed " + fails);
            }
        });
        listen(new AlbumCallbacks.GetAlbumCallback() {
            public void onGetAlbumSuccess(int uid, List<Picture> pictures) {
                albums.add(pictures);
            }

            public void onGetAlbumFail() {
                events.add("album failed");
            }
        });
        listen(new AlbumCallbacks.DeletePhotoCallback() {
            public void onDeletePhotoSuccess() {
                events.add("deleted");
            }

            public void onDeletePhotoFail() {
                events.add("delete failed");
            }
        });
        UserService users = AppModelHub.INSTANCE.getUserService();
        byte[] bytes = {9, 8, 7};
        users.uploadPhotos(Arrays.asList(picture("album", bytes)));
        waitForEvents(1);
        // The success callback carries the number of photos that failed, so "uploaded 0" means the
        // one photo went through.
        assertEquals("uploaded 0", events.get(0));

        users.getHistoryPics(5002);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return albums.size() == 1;
            }
        });
        assertEquals(1, albums.get(0).size());
        // The album entry's url is the address the delete call below takes.
        String url = albums.get(0).get(0).url;
        assertArrayEquals(bytes, fetch(url));
        // also where the photo service's address of the picture points
        String name = url.substring(url.lastIndexOf('/') + 1);
        // The file name is the last path segment of the album url. The assertion requires the
        // original bytes {9, 8, 7} even with the resize query appended.
        assertArrayEquals(bytes, fetch(server.photoUrl() + name + "?imageview/1/w/10/h/10/exif/1"));

        users.deletePhotos(Arrays.asList(url));
        waitForEvents(2);
        assertEquals("deleted", events.get(1));
        // A second album request, whose answer becomes albums entry 1; it must be empty once the
        // delete has succeeded.
        users.getHistoryPics(5002);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return albums.size() == 2;
            }
        });
        assertTrue(albums.get(1).isEmpty());
    }

    @Test
    public void albumWhosePhotosAllFailReportsOnlyTheFailure() throws Exception {
        LoginStore.getInstance().setUid(5003);
        listen(new AlbumCallbacks.UploadAlbumCallback() {
            public void onUploadAlbumSuccess(int fails) {
                events.add("uploaded " + fails);
            }

            public void onUploadAlbumFail(int fails) {
                events.add("upload failed " + fails);
            }
        });
        // A path with no file behind it, so the only photo fails and the fail count is 1.
        AppModelHub.INSTANCE.getUserService().uploadPhotos(Arrays.asList(new File("no-such-photo.png").getPath()));
        waitForEvents(1);
        // After the first event the test waits one more second, so a success event that fired late
        // would also be in the list; the assertion requires exactly the one failure.
        final long later = System.currentTimeMillis() + 1000;
        StartTestSupport.waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(Arrays.asList("upload failed 1"), events);
    }

    @Test
    public void roomListPagesByCountAndSearchFindsARoom() throws Exception {
        final List<Object[]> lists = new ArrayList<Object[]>();
        listen(new ChatRoomCallbacks.ChatRoomListCallback() {
            public void onChatRoomList(List<ChatRoom> rooms, int type, boolean more) {
                // Keeps each answer's rooms and its more flag as a pair; the type argument is not
                // kept.
                lists.add(new Object[]{rooms, more});
            }

            public void onChatRoomListFail(int type) {
                events.add("list failed");
            }
        });
        listen(new ChatRoomCallbacks.CreateRoomCallback() {
            public void onCreateSuccess(ChatRoom room) {
                events.add(room);
            }

            public void onCreateFail(String msg) {
                events.add("create failed " + msg);
            }
        });
        listen(new ChatRoomCallbacks.RoomSearchCallback() {
            public void onSearchRoomList(List<ChatRoom> rooms) {
                events.add(rooms);
            }

            public void onFailed() {
                events.add("search failed");
            }
        });
        ChatRoomManager rooms = AppModelHub.INSTANCE.getChatRoomManager();
        // Three rooms, each created under a different uid. Waiting for i + 1 events after each one
        // keeps event i tied to room i, and a "create failed" string fails the instanceof check.
        for (int i = 0; i < 3; i++) {
            LoginStore.getInstance().setUid(6000 + i);
            rooms.createChatRoom("page room " + i, "intro", 1);
            waitForEvents(i + 1);
            assertTrue(events.get(i) instanceof ChatRoom);
        }
        // the room just created is the user's own room
        assertEquals(((ChatRoom) events.get(2)).rid, MyRoomManager.INSTANCE.getRoom().rid);

        // a page of 2: two rooms shown, and the answer tells there are more
        rooms.loadChatRoomList(2, 0);
        // With at least three rooms on the server and a count of 2, the first page must hold two
        // rooms with more set to TRUE.
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lists.size() == 1;
            }
        });
        assertEquals(2, ((List<?>) lists.get(0)[0]).size());
        assertEquals(Boolean.TRUE, lists.get(0)[1]);

        rooms.searchRooms("page room 1");
        // Events 0 to 2 are the three creations, so the search result is entry 3.
        waitForEvents(4);
        @SuppressWarnings("unchecked")
        List<ChatRoom> found = (List<ChatRoom>) events.get(3);
        assertEquals(1, found.size());
        assertEquals("page room 1", found.get(0).roomName);
        // 6001 is the uid that was set when "page room 1" was created in the loop above.
        assertEquals(6001, found.get(0).uid);
    }

    @Test
    public void reportAUser() throws Exception {
        LoginStore.getInstance().setUid(7001);
        listen(new ChatRoomCallbacks.ReportUserCallback() {
            public void onReportUserSuccess(int uid) {
                events.add(uid);
            }

            public void onReportUserFail() {
                events.add("report failed");
            }
        });
        // The success callback carries the reported uid, 7002. The reporter is the signed-in uid,
        // 7001, which the server records as muid.
        AppModelHub.INSTANCE.getVoiceRoomManager().reportUser(7002, "spam", 1);
        waitForEvents(1);
        assertEquals(7002, events.get(0));
        // Takes the last report recorded, because other reports may already be in the server's
        // list.
        Map<String, Object> report = server.reports().get(server.reports().size() - 1);
        assertEquals(7001, report.get("muid"));
        assertEquals(7002, report.get("tuid"));
        assertEquals("spam", report.get("reason"));
    }

    @Test
    public void transportFailureGivesTheErrorResult() throws Exception {
        // Binding to port 0 gets a free port from the system; closing the socket leaves a port
        // nothing listens on, so the request below fails in transport.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        ChatHttpClient closed = new ChatHttpClient("http://127.0.0.1:" + port + "/api");

        final List<Result<ChatRoomListResult>> got = new ArrayList<Result<ChatRoomListResult>>();
        closed.get(new ChatHttpClient.ResultCallback<ChatRoomListResult>() {
            @Override
            public void onResult(Result<ChatRoomListResult> result) {
                got.add(result);
            }
        }, new TypeReference<Result<ChatRoomListResult>>() {}, "getChatRoomList", "count", 5);
        StartTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        });
        // Even on a transport failure the result has non-null data: code 0 and the client's fixed
        // busy message.
        assertFalse(got.get(0).isSuccess());
        assertNotNull(got.get(0).getData());
        assertEquals(0, got.get(0).getData().getCode());
        assertEquals("服务器繁忙!", got.get(0).getData().getMessage());

        // and through the model: the room list reports its failure on the bus
        listen(new ChatRoomCallbacks.ChatRoomListCallback() {
            public void onChatRoomList(List<ChatRoom> rooms, int type, boolean more) {
                events.add("list");
            }

            public void onChatRoomListFail(int type) {
                events.add("failed " + type);
            }
        });
        // A separate manager wired to the closed client, so the shared hub's manager keeps its
        // working client.
        ChatRoomManager model = new ChatRoomManager();
        model.setApiClient(closed);
        model.attach(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        // Added to listeners, so tearDown also passes the manager to EventBus.unregister.
        listeners.add(model);
        // The failure callback carries the type, the second argument, which gives "failed 3".
        model.loadChatRoomList(5, 3);
        waitForEvents(1);
        assertEquals("failed 3", events.get(0));
    }
}
