/*
 * Robolectric tests of following, fans, the new-fans notice and the blacklist, run against servers
 * started once for the class. Each test logs in one account to learn its uid and give it a name,
 * then logs in a second account, so that account is the current user on the device. Screens are
 * driven by clicks and by calling list listeners directly, and results are awaited with waitFor on
 * the follow manager in AppModelHub or on a screen's list rows. Every test uses its own account
 * names, so no test starts with relations made by another.
 */
package com.yy.yychat.activity.follow;

import static com.yy.yychat.activity.im.ScreenTestSupport.find;
import static com.yy.yychat.activity.im.ScreenTestSupport.host;
import static com.yy.yychat.activity.im.ScreenTestSupport.login;
import static com.yy.yychat.activity.im.ScreenTestSupport.named;
import static com.yy.yychat.activity.im.ScreenTestSupport.rows;
import static com.yy.yychat.activity.im.ScreenTestSupport.run;
import static com.yy.yychat.activity.im.ScreenTestSupport.start;
import static com.yy.yychat.activity.im.ScreenTestSupport.toastText;
import static com.yy.yychat.activity.im.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.yychat.R;
import com.yy.yychat.activity.message.MessageFragment;
import com.yy.yychat.activity.profile.BlackListActivity;
import com.yy.yychat.activity.profile.ProfileActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.RecentFollowMessage;
import com.yy.yychat.appmodel.domain.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.List;

/** Following, fans, new fans and the blacklist, from the screens that start them. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    /**
     * Runs once before any test; all tests in the class share these servers.
     */
    @BeforeClass
    public static void servers() throws Exception {
        com.yy.yychat.activity.im.ScreenTestSupport.servers();
    }

    /**
     * Reads the User rows of the ListView that find locates under the fragment's view; the
     * Activity overload searches the window's decor view instead.
     */
    private static List<User> users(Fragment tab) {
        return rows(find(tab.getView(), ListView.class), User.class);
    }

    private static List<User> users(Activity screen) {
        return rows(find(screen.getWindow().getDecorView(), ListView.class), User.class);
    }

    /**
     * Opens the profile for uid and runs 500 ms before handing it back, so the caller reads views
     * after that time has passed.
     */
    private static ProfileActivity profile(int uid) throws Exception {
        ProfileActivity p = start(ProfileActivity.class, new Intent().putExtra(ProfileActivity.UID_KEY, uid));
        run(500);
        return p;
    }

    /** Taps an entry of the profile's "more" menu. */
    private static void more(ProfileActivity p, int titleRes) {
        // A proxy stands in for the menu item: getItemId answers 1 and every other method returns
        // null, so any other method with a primitive result would throw NullPointerException if
        // called.
        MenuItem item = (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class[]{MenuItem.class},
                (proxy, method, args) -> "getItemId".equals(method.getName()) ? 1 : null);
        p.onOptionsItemSelected(item);
        // The popup that onOptionsItemSelected opened is taken as the latest one the application
        // shadow recorded.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String title = p.getString(titleRes);
        android.view.ViewGroup entries = (android.view.ViewGroup) popup.getContentView();
        for (int i = 0; i < entries.getChildCount(); i++) {
            // Each child of the popup's content view is cast to TextView and its text matched
            // against the resource string; the first match is clicked.
            if (title.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void followFromAProfileShowsInTheFollowTabAndUnfollowRemovesIt() throws Exception {
        // Bob logs in first only to get his uid and name; Ann logs in last, so she is the one who
        // follows.
        final int bob = login("fo-bob1");
        named("Bob");
        login("fo-ann1");
        named("Ann");
        ProfileActivity p = profile(bob);
        View followButton = p.findViewById(R.id.btn_profile_follow_ta);
        // The follow button starts visible because Ann does not follow Bob yet.
        assertEquals(View.VISIBLE, followButton.getVisibility());
        followButton.performClick();
        waitFor(() -> AppModelHub.INSTANCE.getFollowManager().isFollow(bob));
        // After the follow, the profile shows the send-message button, which is awaited before the
        // toast is checked.
        waitFor(() -> p.findViewById(R.id.btn_profile_send_message).getVisibility() == View.VISIBLE);
        assertEquals(p.getString(R.string.follow_success), toastText());

        final FollowFragment tab = host(new FollowFragment());
        waitFor(() -> users(tab).size() == 1);
        assertEquals("Bob", users(tab).get(0).userName);

        ListView list = find(tab.getView(), ListView.class);
        // The long-press listener is called directly for row 0, and the dialog's positive button
        // confirms the unfollow.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !AppModelHub.INSTANCE.getFollowManager().isFollow(bob));
        // The follow list is requested again, and the empty tab is awaited only after that
        // request.
        AppModelHub.INSTANCE.getFollowManager().requestFollowList();
        waitFor(() -> users(tab).isEmpty());
    }

    @Test
    public void aNewFanIsAnnouncedListedAndFollowedBack() throws Exception {
        // Roles swap here: Bob, logged in last, follows Ann, and Ann then logs back in to see the
        // notice.
        int ann = login("fo-ann2");
        named("Ann");
        final int bob = login("fo-bob2");
        named("Bob");
        ProfileActivity p = profile(ann);
        p.findViewById(R.id.btn_profile_follow_ta).performClick();
        waitFor(() -> AppModelHub.INSTANCE.getFollowManager().isFollow(ann));
        // the follow result reaches the screens on the main thread, and only then does the follow
        // message go out from Bob: let it go before Ann logs in on this device
        shadowOf(Looper.getMainLooper()).idle();
        run(500);

        login("fo-ann2");
        final MessageFragment messages = host(new MessageFragment());
        // Ann's messages tab must show exactly one row, a RecentFollowMessage counting one new
        // fan.
        waitFor(() -> rows(find(messages.getView(), ListView.class), ConversationItem.class).size() == 1);
        ConversationItem notice = rows(find(messages.getView(), ListView.class), ConversationItem.class).get(0);
        assertTrue(notice instanceof RecentFollowMessage);
        assertEquals(1, ((RecentFollowMessage) notice).getCount());

        ListView list = find(messages.getView(), ListView.class);
        list.performItemClick(null, 0, 0);
        // The click's new screen is taken with ScreenTestSupport.next and must be
        // NewFansListActivity.
        final Activity newFans = com.yy.yychat.activity.im.ScreenTestSupport.next(messages.getActivity());
        assertTrue(newFans instanceof NewFansListActivity);
        waitFor(() -> users(newFans).size() == 1);
        assertEquals(bob, users(newFans).get(0).uid);

        // Bob also appears in the fans tab, hosted on its own.
        final FansFragment fans = host(new FansFragment());
        waitFor(() -> users(fans).size() == 1);
        assertEquals("Bob", users(fans).get(0).userName);

        ListView fanRows = find(newFans.getWindow().getDecorView(), ListView.class);
        // The follow-back button comes from a row the adapter builds fresh, not from a row on
        // screen, so a second row is built after the follow to see its new text and disabled
        // state.
        final TextView followBack = (TextView) fanRows.getAdapter().getView(0, null, fanRows).findViewById(R.id.btn_follow);
        assertTrue(followBack.isEnabled());
        followBack.performClick();
        waitFor(() -> AppModelHub.INSTANCE.getFollowManager().isFollow(bob));
        TextView after = (TextView) fanRows.getAdapter().getView(0, null, fanRows).findViewById(R.id.btn_follow);
        assertEquals(newFans.getString(R.string.has_followed), after.getText().toString());
        assertFalse(after.isEnabled());
    }

    @Test
    public void blacklistFromAProfileIsListedAndCanBeLifted() throws Exception {
        final int bob = login("fo-bob3");
        named("Bob");
        login("fo-ann3");
        named("Ann");
        ProfileActivity p = profile(bob);
        more(p, R.string.join_black_list);
        // The blacklist entry is picked from the profile's more menu, and the follow manager is
        // polled until Bob counts as blacklisted.
        waitFor(() -> AppModelHub.INSTANCE.getFollowManager().isBlack(bob));
        // the result's toast is shown on the main thread after the cache has the user
        waitFor(() -> p.getString(R.string.add_black_success).equals(toastText()));

        final BlackListActivity blacks = start(BlackListActivity.class, new Intent());
        waitFor(() -> users(blacks).size() == 1);
        assertEquals("Bob", users(blacks).get(0).userName);

        ListView list = find(blacks.getWindow().getDecorView(), ListView.class);
        // Long-pressing row 0 and confirming lifts the block, which the follow manager must then
        // report.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !AppModelHub.INSTANCE.getFollowManager().isBlack(bob));
    }

    @Test
    public void aProfileShowsItsFanCount() throws Exception {
        // After Ann follows Bob, a second profile screen is opened, and its fan text is awaited
        // until it reads the formatted count of 1.
        final int bob = login("fo-bob4");
        named("Bob");
        login("fo-ann4");
        profile(bob).findViewById(R.id.btn_profile_follow_ta).performClick();
        waitFor(() -> AppModelHub.INSTANCE.getFollowManager().isFollow(bob));
        final ProfileActivity p = profile(bob);
        waitFor(() -> p.getString(R.string.str_fans_count, 1)
                .equals(((TextView) p.findViewById(R.id.tv_profile_fans)).getText().toString()));
    }
}
