/*
 * Drives the home room list, search, create-room and mood-picker screens under Robolectric against
 * the shared test chat server. Each test first sets up accounts and rooms with
 * RoomTestSupport.host, so the account hosted last is the app's signed-in user. It then builds
 * real activities and uses waitFor to poll the main looper until server answers reach the
 * adapters. Navigation is followed by reading started intents from the shadows and building the
 * next activity from that intent. Room entry is borrowed from ChatVoiceJobsTest.roomOf and
 * enteredRoom, which must be called in that order.
 */
package com.yy.yychat.activity.chatlist;

import static com.yy.yychat.activity.im.ScreenTestSupport.find;
import static com.yy.yychat.activity.chatlist.RoomTestSupport.rooms;
import static com.yy.yychat.activity.im.ScreenTestSupport.run;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.yy.yychat.R;
import com.yy.yychat.activity.MainActivity;
import com.yy.yychat.activity.chatvoice.ChatVoiceActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.widget.CustomPullToRefreshListView;
import com.yy.yychat.widget.SearchView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The room list, search, create room and the mood picker, from the screens a user starts them on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomListJobsTest {

    /**
     * Runs both before and after every test. Activities and fragments from earlier tests are never
     * destroyed, and while registered they would still react to events meant for the current
     * screens.
     */
    @org.junit.Before
    @org.junit.After
    public void forgetOldScreens() throws Exception {
        RoomTestSupport.forgetOldScreens();
    }

    /**
     * The server has to be up, and its base url set as a system property, before any activity is
     * built, because the app reads that setting when it starts.
     */
    @BeforeClass
    public static void servers() throws Exception {
        RoomTestSupport.servers();
    }

    /**
     * A dynamic proxy whose getItemId answers id and whose other methods answer null. That is
     * enough for onOptionsItemSelected handlers that only switch on the id.
     */
    static MenuItem menuItem(final int id) {
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[]{MenuItem.class},
                (proxy, method, args) -> "getItemId".equals(method.getName()) ? id : null);
    }

    /**
     * A fresh MainActivity is built and set up each time, so its list fetches the rooms the server
     * has now. The rooms arrive later on the main looper, so callers waitFor them before reading
     * rows.
     */
    static ChatRoomListFragment homeList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatRoomListFragment) {
                return (ChatRoomListFragment) f;
            }
        }
        // Reached when setup attached no ChatRoomListFragment to the home.
        throw new AssertionError("no room list on the home");
    }

    /**
     * Gives room names in adapter order, with header rows skipped by rooms(). The list is empty
     * until the first page arrives.
     */
    static List<String> names(ChatRoomListFragment list) {
        List<String> names = new ArrayList<String>();
        for (ChatRoom room : rooms(find(list.getView(), CustomPullToRefreshListView.class))) {
            names.add(room.roomName);
        }
        return names;
    }

    @Test
    public void homeListsRoomsAndPullRefreshes() throws Exception {
        // The account hosted last stays logged in, so the list is seen by listviewer, which owns
        // no room.
        RoomTestSupport.host("listhost1", "Lakeside");
        RoomTestSupport.host("listhost2", "Hilltop");
        RoomTestSupport.host("listviewer", null);
        final ChatRoomListFragment list = homeList();
        // The order of the two rooms is not fixed, so the test waits for both names.
        waitFor(() -> names(list).contains("Hilltop") && names(list).contains("Lakeside"));
        // a row shows the room's name and its "N people" count
        CustomPullToRefreshListView rows = find(list.getView(), CustomPullToRefreshListView.class);
        // Position getHeaderViewsCount() is the first room row, just below the pull-to-refresh
        // header rows.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        String name = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(name.equals("Hilltop") || name.equals("Lakeside"));
        // Nobody has entered either room, so the count is people_format filled with 0.
        assertEquals(list.getString(R.string.people_format, 0), ((TextView) row.findViewById(R.id.tv_user_count)).getText().toString());

        // a room made later comes with the next pull-down
        RoomTestSupport.host("listhost3", "Riverbank");
        // host("listhost3") switched the login to listhost3, so this puts the viewer back.
        RoomTestSupport.host("listviewer", null);
        // The list already on screen does not fetch again by itself.
        assertFalse(names(list).contains("Riverbank"));
        rows.t();
        waitFor(() -> names(list).contains("Riverbank"));
    }

    @Test
    public void aRowCountsThePeopleInTheRoomNow() throws Exception {
        RoomTestSupport.host("counthost", "Crowded");
        RoomTestSupport.host("countguest", null);
        // The guest taps the Crowded row and joins that room, so the fresh home list built next
        // counts one person in it.
        com.yy.yychat.activity.chatvoice.ChatVoiceJobsTest.roomOf("counthost");
        com.yy.yychat.activity.chatvoice.ChatVoiceJobsTest.enteredRoom();
        ChatRoomListFragment list = homeList();
        CustomPullToRefreshListView rows = find(list.getView(), CustomPullToRefreshListView.class);
        waitFor(() -> names(list).contains("Crowded"));
        // The index among rooms plus the header rows gives the adapter position of the Crowded
        // row.
        int position = names(list).indexOf("Crowded") + rows.getHeaderViewsCount();
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals(list.getString(R.string.people_format, 1), ((TextView) row.findViewById(R.id.tv_user_count)).getText().toString());
        // Leaving the channel makes sure the next test does not start inside this room.
        AppModelHub.INSTANCE.getVoiceRoomManager().leaveChannel();
    }

    @Test
    public void searchFindsRoomsAndRemembersTheKey() throws Exception {
        RoomTestSupport.host("searchhost", "Moonlight");
        RoomTestSupport.host("searcher", null);
        ChatRoomListFragment list = homeList();
        // Item id 3 is the one the fragment answers by starting SearchActivity, as the intent
        // check below confirms.
        list.onOptionsItemSelected(menuItem(3));
        Intent started = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        SearchView box = find(search.getWindow().getDecorView(), SearchView.class);
        ((EditText) box.findViewById(R.id.et_search)).setText("Moon");
        box.findViewById(R.id.btn_search).performClick();
        final ExpandableListView results = (ExpandableListView) search.findViewById(R.id.elv_search);
        // Waits until the result adapter has replaced the recent-search adapter and holds one
        // group, the single room whose name matches Moon.
        waitFor(() -> results.getExpandableListAdapter() instanceof com.yy.yychat.activity.ChatRoomAdapter
                && results.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("Moonlight", ((ChatRoom) results.getExpandableListAdapter().getGroup(0)).roomName);

        // clearing the box brings back the recent searches, "Moon" first
        ((EditText) box.findViewById(R.id.et_search)).setText("");
        // Read at once without waitFor, so the switch back to recent keys has to happen during
        // setText itself. Group 0, child 0 holds the newest key.
        assertEquals("Moon", results.getExpandableListAdapter().getChild(0, 0));
    }

    @Test
    public void createRoomNeedsNameIntroAndMoodThenOpensTheRoom() throws Exception {
        RoomTestSupport.host("creator", null);
        ChatRoomListFragment list = homeList();
        // Item id 1 opens CreateRoomActivity.
        list.onOptionsItemSelected(menuItem(1));
        Intent started = shadowOf(list.getActivity()).getNextStartedActivity();
        CreateRoomActivity create = Robolectric.buildActivity(CreateRoomActivity.class, started).setup().get();
        Button submit = (Button) create.findViewById(R.id.btn_create_room);
        ((EditText) create.findViewById(R.id.et_room_name)).setText("Sunrise");
        ((EditText) create.findViewById(R.id.et_room_desc)).setText("early birds");
        // No maxLength extra was passed, so the limit is 20. Sunrise has 7 characters, which gives
        // 7/20.
        assertEquals("7/20", ((TextView) create.findViewById(R.id.tv_max_room_name_length)).getText().toString());
        // A name and an intro are not enough on their own; the button stays off until a mood is
        // chosen.
        assertFalse(submit.isEnabled());

        // the mood picker gives back the mood picked
        create.findViewById(R.id.rl_mood).performClick();
        // The picker is started for a result. The next line also drains the same start from the
        // plain started list, so the getNextStartedActivity call further down returns the room
        // instead of this picker.
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        shadowOf(create).getNextStartedActivity();
        EditRoomMoodActivity moods = Robolectric.buildActivity(EditRoomMoodActivity.class, pick).setup().get();
        GridView grid = (GridView) moods.findViewById(R.id.gv_mood);
        // The cell is built before the click, so the adapter has a view for position 4.
        View cell = grid.getAdapter().getView(4, null, grid);
        // Position 4 is picked, and the test expects the picker to return it as the mood id 4.
        moods.onItemClick(grid, cell, 4, 4);
        // Item id 0 confirms the pick and sets the result intent.
        moods.onOptionsItemSelected(menuItem(0));
        Intent result = shadowOf(moods).getResultIntent();
        assertEquals(4, result.getIntExtra("selectedMood", -1));
        // -1 is Activity.RESULT_OK. This feeds the picker's answer back to the create screen the
        // way onActivityResult would.
        shadowOf(create).receiveResult(pick, -1, result);
        assertTrue(submit.isEnabled());

        submit.performClick();
        // The screen finishes only after the server answers the create request.
        waitFor(() -> create.isFinishing());
        assertEquals("Sunrise", MyRoomManager.INSTANCE.getRoom().roomName);
        assertEquals(4, MyRoomManager.INSTANCE.getRoom().mood);
        Intent room = shadowOf(create).getNextStartedActivity();
        assertEquals(ChatVoiceActivity.class.getName(), room.getComponent().getClassName());
        // Creating a room also joins its voice channel, so the test leaves it at the end.
        assertEquals("Sunrise", AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().roomName);
        AppModelHub.INSTANCE.getVoiceRoomManager().leaveChannel();
    }

    @Test
    public void moodPickerReturnsTheMoodIdAndPreselectsIt() {
        // Mood 5 comes in as the current choice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditRoomMoodActivity.class).putExtra("selectedMood", 5);
        EditRoomMoodActivity moods = Robolectric.buildActivity(EditRoomMoodActivity.class, intent).setup().get();
        GridView grid = (GridView) moods.findViewById(R.id.gv_mood);
        // Every cell is built, so the cell for mood 5 gets marked. Confirming without any click
        // then returns 5 unchanged.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.getAdapter().getView(i, null, grid);
        }
        moods.onOptionsItemSelected(menuItem(0));
        assertEquals(5, shadowOf(moods).getResultIntent().getIntExtra("selectedMood", -1));
    }

    @Test
    public void createRoomTakesTheNameLimitItIsGiven() {
        // With maxLength 12 and an empty name, the counter reads 0/12.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRoomActivity.class).putExtra("maxLength", 12);
        CreateRoomActivity create = Robolectric.buildActivity(CreateRoomActivity.class, intent).setup().get();
        assertEquals("0/12", ((TextView) create.findViewById(R.id.tv_max_room_name_length)).getText().toString());
    }

    @Test
    public void searchShowsRecentVisits() throws Exception {
        RoomTestSupport.host("visithost", "Visited");
        RoomTestSupport.host("visitor", null);
        com.yy.yychat.activity.chatvoice.ChatVoiceJobsTest.roomOf("visithost");
        // Entering Visited and backing out records a recent visit.
        com.yy.yychat.activity.chatvoice.ChatVoiceJobsTest.enteredRoom().onBackPressed();
        // Built with no intent and no key, the screen shows its recent lists straight away, so
        // they are read without waiting.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ExpandableListView lists = (ExpandableListView) search.findViewById(R.id.elv_search);
        boolean visited = false;
        // Every group and child is scanned, because this test does not fix which group holds the
        // visited rooms.
        for (int g = 0; g < lists.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < lists.getExpandableListAdapter().getChildrenCount(g); c++) {
                Object child = lists.getExpandableListAdapter().getChild(g, c);
                visited |= child instanceof ChatRoom && "Visited".equals(((ChatRoom) child).roomName);
            }
        }
        assertTrue(visited);
    }

    @Test
    public void theEndOfTheListLoadsTheNextPage() throws Exception {
        // Thirty rooms are made directly over HTTP. Each POST carries a distinct X-Uid, 800001 to
        // 800030, so each room has its own owner. Reading the input stream sends the request and
        // waits for the answer.
        for (int i = 0; i < 30; i++) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(RoomTestSupport.server().baseUrl()
                    + "/createChatRoom?name=Page" + i + "&intro=paged&mood=1").openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("X-Uid", String.valueOf(800001 + i));
            c.getInputStream().close();
        }
        // The pager is logged in last and owns no room.
        RoomTestSupport.host("pager", null);
        final CustomPullToRefreshListView rows = find(homeList().getView(), CustomPullToRefreshListView.class);
        // a page of 10 asks for 15 rooms and drops the last one when more came than asked
        waitFor(() -> rooms(rows).size() == 14);
        // the user scrolls to the last room (the footer below it is not selectable)
        rows.setSelection(rows.getAdapter().getCount() - 2);
        // A fixed 480 by 800 measure and layout make the list place its rows. Only then does it
        // see that the end is visible and fetch the next page.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        // Two pages of 14 rooms each give 28.
        waitFor(() -> rooms(rows).size() == 28);
    }

    @Test
    public void theBannerLeadsBackToTheRoomYouAreIn() throws Exception {
        RoomTestSupport.host("bannerhost", "Banner");
        RoomTestSupport.host("bannerguest", null);
        com.yy.yychat.activity.chatvoice.ChatVoiceJobsTest.roomOf("bannerhost");
        com.yy.yychat.activity.chatvoice.ChatVoiceJobsTest.enteredRoom();
        ChatRoomListFragment list = homeList();
        // The banner is shown only while the user is inside a room.
        View banner = list.getView().findViewById(R.id.rl_chat_room_list_top);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Tapping the banner starts ChatVoiceActivity again.
        Intent back = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(ChatVoiceActivity.class.getName(), back.getComponent().getClassName());
        AppModelHub.INSTANCE.getVoiceRoomManager().leaveChannel();
        // Checked without waiting, so leaving the channel hides the banner before leaveChannel
        // returns.
        assertEquals(View.GONE, banner.getVisibility());
    }
}
