/*
 * Hosts the home screen for non-guests: a ViewPager of four tab fragments bound to a RadioGroup,
 * with badges on the message and profile tabs fed by message-count, snapshot and update callbacks.
 * Guests are sent to ActivityNavigator.openHome and this screen finishes; this is checked on
 * create and on each fragment resume. handleIntent runs at creation and on each new intent, and
 * either forwards a notification intent or opens the voice room. onNewIntent also switches tab, or
 * finishes the screen when the action is ACTION_FINISHED. The dialog callback handles request code
 * 1001, raised by ActivityNavigator.checkLoggedIn.
 */
package com.yy.yychat.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.RadioGroup;

import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.tab.TabPagerBinder;
import com.yy.a.appmodel.notification.callback.MessageCallback;
import com.yy.yychat.R;
import com.yy.yychat.activity.chatlist.ChatRoomListFragment;
import com.yy.yychat.activity.follow.FollowAndFanFragment;
import com.yy.yychat.activity.message.MessageFragment;
import com.yy.yychat.activity.profile.ProfileFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.SnapshotCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.widget.MessageRadioButton;
import com.yy.yychat.widget.ProfileRadioButton;

/**
 * Description : 主Activity
 */
public class MainActivity extends BaseFragmentActivity implements MessageCallback.MessageCountUpdate,
    AlertDialogHelper.AlertDialogListener, SnapshotCallbacks.SnapshotListener
{
    /**
     * These fields are filled only inside getItem, which FragmentPagerAdapter calls when it has no
     * fragment for that position yet. They stay null until then and are not set when the fragments
     * are restored from saved state.
     */
    private MessageFragment messageFragment;
    private ChatRoomListFragment chatRoomListFragment;
    private ProfileFragment profileFragment;
    private FollowAndFanFragment followFragment;

    private ViewPager viewPager;
    private MessageRadioButton messageRadioButton;
    private ProfileRadioButton profileRadioButton;
    private boolean loginRedirected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The guest check runs before setContentView, so a redirected instance returns with no
        // layout and its view fields stay null.
        if (redirectIfNeeded())
            return;
        setContentView(R.layout.activity_main);
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_tab);
        messageRadioButton = (MessageRadioButton) findViewById(R.id.rb_message);
        profileRadioButton = (ProfileRadioButton) findViewById(R.id.rb_profile);
        viewPager = (ViewPager) findViewById(R.id.vp_main_tab);
        // A limit of 4 with 4 pages keeps every tab fragment alive once created, so switching tabs
        // does not destroy them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {

            @Override
            public final Fragment getItem(int position)
            {
                if (position == 0)
                {
                    chatRoomListFragment = ChatRoomListFragment.newInstance();
                    return chatRoomListFragment;
                }
                else if (position == 1)
                {
                    messageFragment = MessageFragment.newInstance();
                    return messageFragment;
                }
                else if (position == 2)
                {
                    followFragment = FollowAndFanFragment.newInstance();
                    return followFragment;
                }
                else if (position == 3)
                {
                    profileFragment = ProfileFragment.newInstance();
                    return profileFragment;
                }
                else
                {
                    return TextFragment.newInstance("Content for Tab" + (position + 1));
                }

            }

            @Override
            public final int getCount()
            {
                return 4;
            }

        });
        new TabPagerBinder(viewPager, rg);

        // handleIntent runs here for the intent that launched this screen; later intents arrive
        // through onNewIntent.
        handleIntent(getIntent());
    }

    private boolean redirectIfNeeded()
    {
        // The screen finishes and openHome starts GuestActivity for the guest; returning true
        // tells the caller to stop any further setup.
        if (MyRoomManager.isGuest())
        {
            finish();
            ActivityNavigator.openHome(this);
            return true;
        }
        return false;
    }

    @Override
    protected void onResumeFragments()
    {
        super.onResumeFragments();
        // Repeating the check here catches a user who became a guest while this screen was in the
        // background; otherwise an update check runs on every resume.
        if (redirectIfNeeded())
            return;
        AppModelHub.INSTANCE.getUpdateManager().checkUpdate(false);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // handleIntent runs before the action test, so a notification or voice extra is acted on
        // even in an intent that then finishes this screen.
        handleIntent(intent);
        String action = intent.getAction();
        if (action != null && action.equals("ACTION_FINISHED"))
        {
            finish();
        }
        else
        {
            // A missing EXTRA_TAB reads as 0, so any new intent without it switches to the first
            // tab; values outside 0 to 3, such as 5 or -1, leave the current page unchanged.
            int tab = intent.getIntExtra("EXTRA_TAB", 0);
            if (tab >= 0 && tab < viewPager.getAdapter().getCount())
            {
                viewPager.setCurrentItem(tab, false);
            }
        }
    }

    private void handleIntent(Intent intent)
    {
        // A notification intent takes priority: when one is present, navigate_to is never read,
        // even if the notification intent is not started.
        Intent notificationIntent = (Intent) intent.getParcelableExtra("message_notify_intent");
        if (notificationIntent != null)
        {
            if (isOwnComponent(notificationIntent))
            {
                // Clearing the URI grant flags keeps the forwarded intent from passing read or
                // write URI permissions on to the started activity.
                notificationIntent.setFlags(notificationIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                startActivity(notificationIntent);
            }
            return;
        }

        String navigateTo = intent.getStringExtra("navigate_to");
        if (!TextUtils.isEmpty(navigateTo))
        {
            if ("navigate_to_current_voice".equals(navigateTo))
            {
                // If already in a channel, the voice screen is simply brought up; otherwise the
                // serialized ChatRoom extra goes through openChatVoice with its double-click,
                // network and lock checks.
                if (AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel())
                {
                    ActivityNavigator.openCurrentVoice(this);
                }
                else
                {
                    ChatRoom room = (ChatRoom) intent.getSerializableExtra("navigate_to_current_voice");
                    ActivityNavigator.openChatVoice(this, room);
                }
            }
        }
    }

    private boolean isOwnComponent(Intent target)
    {
        // resolveActivity returns null when nothing handles the intent, so only intents that
        // resolve to an activity in this app's own package are started.
        ComponentName component = target.resolveActivity(getPackageManager());
        return component != null && getPackageName().equals(component.getPackageName());
    }

    @Override
    public void onPositiveButtonClicked(int dialogId)
    {
        // 1001 is the request code ActivityNavigator.checkLoggedIn sets on its complete-user-info
        // dialog.
        if (dialogId == 1001)
        {
            ActivityNavigator.openCreateUserInfo(this);
        }
    }

    @Override
    public void onNegativeButtonClicked(int dialogId)
    {

    }

    public final boolean isSwipeEnabled()
    {
        return false;
    }

    @Override
    public void onMessageCountUpdate(int messageCount)
    {
        messageRadioButton.setUnreadCount(messageCount);
    }

    @Override
    public void onSnapshot(int type, String key)
    {
        profileRadioButton.setShowUpdateTip(true);
    }

    @Override
    public void onUpdateAPkUrl()
    {
        profileRadioButton.setShowUpdateTip(true);
    }

    @Override
    public void onUpdateError()
    {

    }

    @Override
    public void onUpdateNoNeed()
    {
        profileRadioButton.setShowUpdateTip(false);
    }

}
