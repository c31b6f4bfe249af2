/*
 * Drives the voice room screen from the user's side under Robolectric, against the shared test
 * chat server. host makes accounts, and the one hosted last becomes the app's user; other members
 * are played by RoomPeer objects that enter, take seats, send packets and collect the broadcasts
 * they receive, which tests then check. roomOf taps a host's row on a fresh home list and
 * enteredRoom builds the started ChatVoiceActivity and waits for the join, so they must be called
 * in that order. myRoom does the same through the home's own-room menu item. Between tests, old
 * screens are taken off the event bus and the channel is left, so no test starts in a room.
 */
package com.yy.yychat.activity.chatvoice;

import static com.yy.yychat.activity.im.ScreenTestSupport.find;
import static com.yy.yychat.activity.chatlist.RoomTestSupport.host;
import static com.yy.yychat.activity.StartTestSupport.lastToast;
import static com.yy.yychat.activity.im.ScreenTestSupport.run;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.yy.yychat.R;
import com.yy.yychat.activity.MainActivity;
import com.yy.yychat.activity.chatlist.ChatRoomListFragment;
import com.yy.yychat.activity.chatlist.RoomTestSupport;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRole;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.proto.PacketType;
import com.yy.yychat.widget.CustomPullToRefreshListView;
import com.yy.yychat.widget.dialog.ShareDialog;
import com.yy.yychat.widget.present.PresentDialog;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;

/** The voice room, each job from the room screen (reached from the home's room list). */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceJobsTest {

    /**
     * Screens left registered by earlier tests would otherwise keep reacting to room events.
     */
    @org.junit.Before
    public void forgetOldScreens() throws Exception {
        RoomTestSupport.forgetOldScreens();
    }

    @BeforeClass
    public static void servers() throws Exception {
        RoomTestSupport.servers();
    }

    /**
     * Runs after every test, even a failed one. It leaves the channel so the next test starts
     * outside any room, then drops the screens this test built.
     */
    @After
    public void leave() throws Exception {
        AppModelHub.INSTANCE.getVoiceRoomManager().leaveChannel();
        RoomTestSupport.forgetOldScreens();
    }

    /**
     * A proxy MenuItem: getItemId answers id and every other method answers null. That is enough
     * for handlers that switch on the id.
     */
    static MenuItem menuItem(final int id) {
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[]{MenuItem.class},
                (proxy, method, args) -> "getItemId".equals(method.getName()) ? id : null);
    }

    /** The host's room, from the server's room list as the home shows it. */
    public static ChatRoom roomOf(String hostAccount) throws Exception {
        // A fresh home is built so its list fetches the rooms the server has at this moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChatRoomListFragment list = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRoomListFragment) {
                list = (ChatRoomListFragment) f;
            }
        }
        final CustomPullToRefreshListView rows = find(list.getView(), CustomPullToRefreshListView.class);
        final ChatRoom[] found = new ChatRoom[1];
        waitFor(() -> {
            for (ChatRoom r : RoomTestSupport.rooms(rows)) {
                // A row is matched by the room's userName, the host account. If several rooms
                // carry that name, the last one wins.
                if (hostAccount.equals(r.userName)) {
                    found[0] = r;
                }
            }
            // Keeps polling until the host's room shows up in a loaded page.
            return found[0] != null;
        });
        // a tap on the row enters the room
        int position = RoomTestSupport.rooms(rows).indexOf(found[0]) + rows.getHeaderViewsCount();
        // The row view is built for its position, and clicking its rl_item_chat_room starts
        // ChatVoiceActivity. That start is recorded for enteredRoom to pick up.
        rows.getAdapter().getView(position, null, rows).findViewById(R.id.rl_item_chat_room).performClick();
        return found[0];
    }

    /** Enters the room the last call of roomOf tapped, and waits for the join answer. */
    public static ChatVoiceActivity enteredRoom() throws Exception {
        // The start is read from the application, where Robolectric records it whichever screen
        // made it. So this works after roomOf, after myRoom and after the banner.
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatVoiceActivity.class.getName(), started.getComponent().getClassName());
        ChatVoiceActivity room = Robolectric.buildActivity(ChatVoiceActivity.class, started).setup().get();
        // Joining the channel is asynchronous, so this polls the manager until it reports the
        // join.
        waitFor(() -> AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel());
        // Gives delayed main-looper work that follows the join 300 ms to run before callers look
        // at the screen.
        run(300);
        return room;
    }

    static ChatVoiceFragment voiceFragment(ChatVoiceActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatVoiceFragment) {
                return (ChatVoiceFragment) f;
            }
        }
        // Reached when the room screen attached no ChatVoiceFragment.
        throw new AssertionError("no voice page");
    }

    /**
     * Index 0 to 7 selects one of the eight seat views; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    static View seat(ChatVoiceActivity room, int index) {
        int[] ids = {R.id.rl_item_1, R.id.rl_item_2, R.id.rl_item_3, R.id.rl_item_4,
                R.id.rl_item_5, R.id.rl_item_6, R.id.rl_item_7, R.id.rl_item_8};
        return room.findViewById(ids[index]);
    }

    static String seatName(ChatVoiceActivity room, int index) {
        return ((TextView) seat(room, index).findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void enterRoomFromTheListThenTakeAndLeaveASeat() throws Exception {
        // seatguest is hosted last, so the app takes the seat as an ordinary listener.
        host("seathost", "Seats");
        host("seatguest", null);
        ChatRoom target = roomOf("seathost");
        ChatVoiceActivity room = enteredRoom();
        assertEquals("Seats", room.getSupportActionBar().getTitle().toString());
        assertEquals("seathost", ((TextView) room.findViewById(R.id.tv_master_name)).getText().toString());
        // The joined room is the one whose row was tapped.
        assertEquals(target.rid, AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().rid);

        // For a listener, ll_ask_seat asks for a seat. The second click below gives it up again,
        // and the role goes back to CHAT_ROLE_AUDIT.
        room.findViewById(R.id.ll_ask_seat).performClick();
        waitFor(() -> AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_ONSEAT);
        // The first free seat goes to the guest, so its name shows on seat 0.
        waitFor(() -> "seatguest".equals(seatName(room, 0)));

        room.findViewById(R.id.ll_ask_seat).performClick();
        waitFor(() -> AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_AUDIT);
        // An empty seat has no tag, while an occupied one carries one, which the other tests wait
        // for.
        waitFor(() -> seat(room, 0).getTag() == null);
    }

    /** The logged-in master's own room, entered through the home's "my room". */
    static ChatVoiceActivity myRoom() throws Exception {
        // Item id 2 on the list fragment opens the user's own room, and enteredRoom then checks
        // the started screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRoomListFragment) {
                ((ChatRoomListFragment) f).onOptionsItemSelected(menuItem(2));
            }
        }
        return enteredRoom();
    }

    /** Taps the master's seat panel and picks an entry of its menu (0 batch kick, 1 edit, 2 lock). */
    static void masterMenu(ChatVoiceActivity room, int entry) throws Exception {
        // For the master, the same panel opens an item dialog instead of a seat request. The 200
        // ms runs let the dialog show and let the click's effects start.
        room.findViewById(R.id.ll_ask_seat).performClick();
        run(200);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        run(200);
    }

    @Test
    public void masterKicksAMemberOffTheRoom() throws Exception {
        host("kickmaster", "Strict");
        // Read right after host, while MyRoomManager still holds this master's room.
        ChatRoom mine = MyRoomManager.INSTANCE.getRoom();
        ChatVoiceActivity room = myRoom();

        RoomPeer member = new RoomPeer("kickmember");
        member.enter(mine.rid);
        member.takeSeat(mine.rid);
        // The peer's seat reaches the screen through a broadcast, so the test waits for the tag.
        waitFor(() -> seat(room, 0).getTag() != null);

        seat(room, 0).performClick();
        run(200);
        // For the master, tapping an occupied seat opens an item dialog.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        // profile, forbid, off seat, kick out
        shadowOf(menu).clickOnItem(3);
        waitFor(() -> room.getString(R.string.room_kick_success).equals(lastToast()));
        waitFor(() -> seat(room, 0).getTag() == null);
        // Besides the toast and the empty seat, the kicked peer itself received the kick
        // broadcast.
        assertFalse(member.received(PacketType.kKickUserBroadcast).isEmpty());
    }

    @Test
    public void sendAPresentToTheMaster() throws Exception {
        host("giftmaster", "Gifts");
        // The rid is taken before giftsender logs in, because host reloads MyRoomManager for each
        // new account.
        int rid = MyRoomManager.INSTANCE.getRoom().rid;
        host("giftsender", null);
        RoomPeer master = new RoomPeer("giftmaster");
        // The master is present only as a peer, so the test can read the present broadcast it
        // receives.
        master.enter(rid);
        roomOf("giftmaster");
        ChatVoiceActivity room = enteredRoom();

        // the master's portrait opens the present dialog
        room.findViewById(R.id.iv_master_portrait).performClick();
        run(200);
        // The dialog is found by the tag it is shown under, its class name.
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag(PresentDialog.class.getName());
        assertEquals("giftmaster", ((TextView) dialog.getView().findViewById(R.id.tv_action_name)).getText().toString());
        dialog.getView().findViewById(R.id.iv_present_flower).performClick();
        waitFor(() -> !master.received(PacketType.kSendPresentBroadcast).isEmpty());
        // The broadcast carries the present id that the flower icon sends.
        assertEquals(10001, (int) master.received(PacketType.kSendPresentBroadcast).get(0).send_present_broadcast.present_id);
        run(200);
        // After sending, the dialog removes itself.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void reportTheRoom() throws Exception {
        host("reporthost", "Noisy");
        host("reporter", null);
        ChatRoom target = roomOf("reporthost");
        ChatVoiceActivity room = enteredRoom();
        // Item id 1 opens the more popup. Entries are then matched by their text, so their order
        // does not matter.
        voiceFragment(room).onOptionsItemSelected(menuItem(1));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup entries = (android.view.ViewGroup) popup.getContentView();
        String title = room.getString(R.string.room_report_room);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof TextView && title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(ReportChatVoiceActivity.class.getName(), started.getComponent().getClassName());
        ReportChatVoiceActivity report = Robolectric.buildActivity(ReportChatVoiceActivity.class, started).setup().get();
        ListView reasons = (ListView) report.findViewById(R.id.lv_report);
        View reason = reasons.getAdapter().getView(1, null, reasons);
        // Reason 1 is picked and item id 0 submits the report.
        report.onItemClick(reasons, reason, 1, 1);
        report.onOptionsItemSelected(menuItem(0));
        waitFor(report::isFinishing);
        assertEquals(report.getString(R.string.room_report_success), lastToast());
        boolean found = false;
        // The server keeps every report as a map. The reported room id sits under at and is
        // compared through String.valueOf, so the map's number type does not matter.
        for (java.util.Map<String, Object> r : RoomTestSupport.server().reports()) {
            found |= String.valueOf(target.rid).equals(String.valueOf(r.get("at")));
        }
        assertTrue(found);
    }

    @Test
    public void shareTheRoomFromTheMoreMenu() throws Exception {
        host("sharehost", "Shared");
        host("sharer", null);
        roomOf("sharehost");
        ChatVoiceActivity room = enteredRoom();
        voiceFragment(room).onOptionsItemSelected(menuItem(1));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup entries = (android.view.ViewGroup) popup.getContentView();
        String title = room.getString(R.string.room_share);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof TextView && title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        run(200);
        // The share dialog is shown under its class name as its tag.
        Fragment dialog = room.getSupportFragmentManager().findFragmentByTag(ShareDialog.class.getName());
        assertNotNull(dialog);
        // QQ zone, the second target
        ((android.widget.GridView) dialog.getView().findViewById(R.id.gv_share_box)).performItemClick(null, 1, 1);
        run(200);
        // The expected toast is a fixed string, not a resource.
        assertEquals("分享成功", lastToast());
    }

    @Test
    public void leaveTheRoomWithBack() throws Exception {
        host("leavehost", "Door");
        RoomPeer stayer = new RoomPeer("leavestayer");
        host("leaver", null);
        ChatRoom target = roomOf("leavehost");
        // The stayer enters after the row tap but before the screen joins, so it is already in the
        // room when the app leaves.
        stayer.enter(target.rid);
        ChatVoiceActivity room = enteredRoom();
        // Back both finishes the screen and leaves the channel before returning, as the next two
        // checks show without any wait.
        room.onBackPressed();
        assertTrue(room.isFinishing());
        assertFalse(AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel());
        waitFor(() -> {
            for (com.yy.yychat.proto.ChatRoomProto p : stayer.received(PacketType.kInRoomBroadcast)) {
                // Boolean.FALSE.equals skips broadcasts whose flag is true or missing, so only a
                // leave notice counts.
                if (Boolean.FALSE.equals(p.in_room_broadcast.in_or_out_room)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void masterLocksTheRoom() throws Exception {
        host("lockmaster", "Private");
        int rid = MyRoomManager.INSTANCE.getRoom().rid;
        ChatVoiceActivity room = myRoom();
        RoomPeer member = new RoomPeer("lockmember");
        member.enter(rid);
        // An unlocked room hides the lock icon.
        assertEquals(View.GONE, room.findViewById(R.id.iv_lock).getVisibility());
        masterMenu(room, 2);
        waitFor(() -> room.getString(R.string.room_lock_success).equals(lastToast()));
        // Right after the success toast, the current room reports itself locked.
        assertTrue(AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().lock());
        // the room hears the lock broadcast: the lock icon shows, and a newcomer is refused
        waitFor(() -> room.findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE);
        assertTrue(member.received(PacketType.kRoomLockBroadcast).get(0).room_lock_broadcast.lock_or_not);
        RoomPeer late = new RoomPeer("lockcomer");
        late.enter(rid);
        // The refusal shows as the result code in the latecomer's enter ack.
        assertEquals(com.yy.yychat.proto.ResultType.RESULT_TYPE_ROOM_LOCKED,
                late.received(PacketType.kUserInRoomAck).get(0).user_in_room_ack.res_code.code);
        // the mic: the master turns it on and off
        boolean on = AppModelHub.INSTANCE.getVoiceRoomManager().isMicOn();
        room.findViewById(R.id.tv_mute).performClick();
        waitFor(() -> AppModelHub.INSTANCE.getVoiceRoomManager().isMicOn() != on);
    }

    @Test
    public void masterEditsTheRoom() throws Exception {
        host("editmaster", "Before");
        ChatVoiceActivity room = myRoom();
        // Entry 1 starts CreateRoomActivity, filled in with the current room.
        masterMenu(room, 1);
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(com.yy.yychat.activity.chatlist.CreateRoomActivity.class.getName(), started.getComponent().getClassName());
        com.yy.yychat.activity.chatlist.CreateRoomActivity edit =
                Robolectric.buildActivity(com.yy.yychat.activity.chatlist.CreateRoomActivity.class, started).setup().get();
        android.widget.EditText name = (android.widget.EditText) edit.findViewById(R.id.et_room_name);
        assertEquals("Before", name.getText().toString());
        name.setText("After");
        ((android.widget.EditText) edit.findViewById(R.id.et_room_desc)).setText("new intro");
        edit.findViewById(R.id.btn_create_room).performClick();
        waitFor(edit::isFinishing);
        // After saving, MyRoomManager holds the new name and intro.
        assertEquals("After", MyRoomManager.INSTANCE.getRoom().roomName);
        assertEquals("new intro", MyRoomManager.INSTANCE.getRoom().roomIntro);
    }

    @Test
    public void masterBatchKicksTheAudience() throws Exception {
        // The member account is made first, so the master, hosted last, is the app's user.
        host("batchmember", null);
        host("batchmaster", "Crowd");
        ChatRoom mine = MyRoomManager.INSTANCE.getRoom();
        ChatVoiceActivity room = myRoom();
        RoomPeer member = new RoomPeer("batchmember");
        member.enter(mine.rid);
        run(300);
        // the count opens the audience page, which lists the member
        room.findViewById(R.id.tv_count).performClick();
        run(300);
        assertEquals(1, ((android.support.v4.view.ViewPager) room.findViewById(R.id.view_pager)).getCurrentItem());
        // Waits until an attached ChatUserFragment's grid lists exactly one visitor.
        waitFor(() -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof com.yy.yychat.activity.ChatUserFragment && f.getView() != null) {
                    android.widget.GridView g = (android.widget.GridView) f.getView().findViewById(R.id.gv_visitor);
                    return g.getAdapter().getCount() == 1;
                }
            }
            return false;
        });
        // On the audience page, back returns the pager to page 0 instead of leaving the room.
        room.onBackPressed();
        assertEquals(0, ((android.support.v4.view.ViewPager) room.findViewById(R.id.view_pager)).getCurrentItem());
        // Entry 0 starts ChatUserActivity, the batch-kick screen.
        masterMenu(room, 0);
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(ChatUserActivity.class.getName(), started.getComponent().getClassName());
        ChatUserActivity users = Robolectric.buildActivity(ChatUserActivity.class, started).setup().get();
        // the batch-kick screen is checkable: it shows "select all" and loads the audience
        View selectAll = users.findViewById(R.id.tv_selected_all);
        assertEquals(View.VISIBLE, selectAll.getVisibility());
        final android.widget.GridView visitors = (android.widget.GridView) users.findViewById(R.id.gv_visitor);
        waitFor(() -> visitors.getAdapter().getCount() > 0);
        // Selecting all and then item id 0 on the fragment sends one kick for everyone selected.
        selectAll.performClick();
        com.yy.yychat.activity.ChatUserFragment list = null;
        for (Fragment f : users.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.yy.yychat.activity.ChatUserFragment) {
                list = (com.yy.yychat.activity.ChatUserFragment) f;
            }
        }
        list.onOptionsItemSelected(menuItem(0));
        waitFor(() -> !member.received(PacketType.kKickMutilUserBroadcast).isEmpty());
        // Either the full or the partial success toast counts as a pass.
        waitFor(() -> lastToast() != null && (room.getString(R.string.room_kick_success).equals(lastToast())
                || room.getString(R.string.room_kick_partial_success).equals(lastToast())));
    }

    @Test
    public void aKickedMemberLeavesTheRoom() throws Exception {
        host("bouncer", "Club");
        // The rid is read before bounced logs in; host returns the guest's uid, which the kick
        // below needs.
        int rid = MyRoomManager.INSTANCE.getRoom().rid;
        int guest = host("bounced", null);
        RoomPeer master = new RoomPeer("bouncer");
        master.enter(rid);
        // The master is played by a peer, and it must be in the room before the app enters.
        waitFor(() -> !master.received(PacketType.kUserInRoomAck).isEmpty());
        roomOf("bouncer");
        enteredRoom();
        // the kick counts only once the backend has the guest in the room
        waitFor(() -> !master.received(PacketType.kInRoomBroadcast).isEmpty());
        master.kick(guest);
        waitFor(() -> !AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel());
        // After the kick, the app's current room is no longer valid.
        assertFalse(AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().valid());
    }

    @Test
    public void signedInElsewhereShowsTheKickDialogThenTheLogin() throws Exception {
        host("elsewherehost", "Elsewhere");
        host("elsewhere", null);
        roomOf("elsewherehost");
        ChatVoiceActivity room = enteredRoom();
        // A second session for the app's own account, made only by building this peer, makes the
        // server push the logged-in-elsewhere notice to the app.
        new RoomPeer("elsewhere");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "logged in elsewhere".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog kicked = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts LoginActivity and finishes the room screen.
        kicked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertEquals(com.yy.yychat.activity.login.LoginActivity.class.getName(),
                shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertTrue(room.isFinishing());
    }

    @Test
    public void minimiseToTheFloatingWindowAndComeBack() throws Exception {
        host("floathost", "Float");
        host("floater", null);
        roomOf("floathost");
        ChatVoiceActivity room = enteredRoom();
        voiceFragment(room).onOptionsItemSelected(menuItem(1));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup entries = (android.view.ViewGroup) popup.getContentView();
        String title = room.getString(R.string.room_mini);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof TextView && title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        // The screen finishes, yet the channel stays joined while minimised.
        assertTrue(room.isFinishing());
        assertTrue(AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel());
        Intent service;
        // Other services may have started first, so starts are drained until the
        // FloatWindowService one. The loop ends with null when there is none.
        do {
            service = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !com.yy.yychat.service.FloatWindowService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        assertEquals(1, service.getIntExtra("type", 0));

        com.yy.yychat.service.FloatWindowService floating =
                Robolectric.buildService(com.yy.yychat.service.FloatWindowService.class, service).create().startCommand(0, 1).get();
        android.view.WindowManager wm = (android.view.WindowManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WINDOW_SERVICE);
        // The floating window is added through the WindowManager, so it is found among the views
        // the shadow recorded.
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        View window = null;
        for (View v : windows) {
            if (v instanceof com.yy.yychat.widget.FloatingWindow) {
                window = v;
            }
        }
        assertNotNull(window);
        // a tap on the window leads back to the room
        long t = android.os.SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later at the same point make a tap, and the 600 ms
        // run lets the delayed handling start the room screen.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        run(600);
        Intent back = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatVoiceActivity.class.getName(), back.getComponent().getClassName());
        floating.onDestroy();
    }

    @Test
    public void followTheRoomMaster() throws Exception {
        // host returns the master's uid, which is checked against FollowManager at the end.
        int master = host("followmaster", "Fans");
        host("follower", null);
        roomOf("followmaster");
        ChatVoiceActivity room = enteredRoom();
        final TextView follow = (TextView) room.findViewById(R.id.tv_follow);
        assertEquals(room.getString(R.string.room_follow), follow.getText().toString());
        follow.performClick();
        // The label changes only after the server answers the follow request.
        waitFor(() -> room.getString(R.string.room_followed).equals(follow.getText().toString()));
        assertTrue(AppModelHub.INSTANCE.getFollowManager().isFollow(master));
    }

    @Test
    public void enterAndLeaveNotices() throws Exception {
        // The peer's account is made first, so the master is hosted last and the app is the
        // master.
        host("noticepeer", null);
        host("noticemaster", "Notices");
        int rid = MyRoomManager.INSTANCE.getRoom().rid;
        ChatVoiceActivity room = myRoom();
        final TextView notice = (TextView) room.findViewById(R.id.tv_user_in_room);
        RoomPeer peer = new RoomPeer("noticepeer");
        peer.enter(rid);
        // A notice reads the member's name followed by the in-room tip.
        waitFor(() -> ("noticepeer" + room.getString(R.string.room_in_room_tip)).equals(notice.getText().toString()));
        // The count covers the master and the peer, so it is 2.
        assertEquals(room.getString(R.string.room_visitor_count, 2), ((TextView) room.findViewById(R.id.tv_count)).getText().toString());
        // a notice shows 3 s
        run(3100);
        // Just over 3 seconds later the notice has been cleared to the empty string.
        assertEquals("", notice.getText().toString());
        // The peer leaves by sending a quit request packet directly, as a member rather than a
        // tourist.
        peer.send(new com.yy.yychat.proto.ChatRoomProto.Builder().uri(PacketType.kQuitRoomReq)
                .quit_room_req(new com.yy.yychat.proto.QuitRoomReq.Builder().roomid(rid).is_tourist(false).build()).build());
        waitFor(() -> ("noticepeer" + room.getString(R.string.room_out_room_tip)).equals(notice.getText().toString()));
        // With the peer gone, the count falls back to 1.
        assertEquals(room.getString(R.string.room_visitor_count, 1), ((TextView) room.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void masterForbidsAMemberAndKicksItOffTheSeat() throws Exception {
        host("modmaster", "Moderated");
        int rid = MyRoomManager.INSTANCE.getRoom().rid;
        ChatVoiceActivity room = myRoom();
        RoomPeer member = new RoomPeer("modmember");
        member.enter(rid);
        member.takeSeat(rid);
        waitFor(() -> seat(room, 0).getTag() != null);
        // the seat's menu: profile, forbid, off seat, kick out
        seat(room, 0).performClick();
        run(200);
        // Item 1 forbids the member from speaking, and its seat then shows iv_speaker_off.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> room.getString(R.string.room_forbid_success).equals(lastToast()));
        waitFor(() -> seat(room, 0).findViewById(R.id.iv_speaker_off).getVisibility() == View.VISIBLE);
        assertFalse(member.received(PacketType.kUserForbidSpeakBroadcast).isEmpty());

        seat(room, 0).performClick();
        run(200);
        // Item 2 takes the member off its seat, which empties the seat.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> room.getString(R.string.room_kick_out_of_seat_success).equals(lastToast()));
        waitFor(() -> seat(room, 0).getTag() == null);
        assertFalse(member.received(PacketType.kKickUserOutOfSeatBroadcast).isEmpty());
    }

    @Test
    public void handsFreeOnAndOff() throws Exception {
        host("speakerhost", "Loud");
        host("speakerguest", null);
        roomOf("speakerhost");
        ChatVoiceActivity room = enteredRoom();
        android.media.AudioManager audio = (android.media.AudioManager) room.getSystemService(android.content.Context.AUDIO_SERVICE);
        TextView handsFree = (TextView) room.findViewById(R.id.tv_hands_free);
        // Each click is compared with the state before it, so the test works whether the
        // speakerphone starts on or off. After the first click, the label takes the color for the
        // new state.
        boolean on = audio.isSpeakerphoneOn();
        handsFree.performClick();
        run(100);
        assertEquals(!on, audio.isSpeakerphoneOn());
        assertEquals(room.getResources().getColor(on ? R.color.room_hands_free_off : R.color.room_hands_free_on),
                handsFree.getCurrentTextColor());
        handsFree.performClick();
        run(100);
        assertEquals(on, audio.isSpeakerphoneOn());
    }

    @Test
    public void reportAUserOnASeat() throws Exception {
        host("rumaster", "Seated");
        int rid = MyRoomManager.INSTANCE.getRoom().rid;
        host("rutarget", null);
        // rureporter is hosted last, so the app enters as a plain listener.
        host("rureporter", null);
        RoomPeer target = new RoomPeer("rutarget");
        target.enter(rid);
        target.takeSeat(rid);
        roomOf("rumaster");
        ChatVoiceActivity room = enteredRoom();
        waitFor(() -> seat(room, 0).getTag() != null);
        // Gives the seat 500 ms for any remaining delayed updates before it is tapped.
        run(500);
        // a seat opens the member's profile, whose "more" menu reports the member
        seat(room, 0).performClick();
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(com.yy.yychat.activity.profile.ProfileActivity.class.getName(), started.getComponent().getClassName());
        com.yy.yychat.activity.profile.ProfileActivity profile =
                Robolectric.buildActivity(com.yy.yychat.activity.profile.ProfileActivity.class, started).setup().get();
        profile.onOptionsItemSelected(menuItem(1));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.ViewGroup entries = (android.view.ViewGroup) popup.getContentView();
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (entries.getChildAt(i) instanceof TextView
                    && profile.getString(R.string.report).equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        run(200);
        // Item 2 of the report dialog is picked, and the test expects the server to store it as
        // type 2.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> room.getString(R.string.room_report_success).equals(lastToast()));
        boolean found = false;
        for (java.util.Map<String, Object> r : RoomTestSupport.server().reports()) {
            // The report must name the target's uid under tuid and store the Integer 2 as its
            // type.
            found |= String.valueOf(target.uid).equals(String.valueOf(r.get("tuid"))) && Integer.valueOf(2).equals(r.get("type"));
        }
        assertTrue(found);
    }
}
