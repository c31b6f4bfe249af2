/*
 * Hosts the screen for the current voice room: a two-page pager holding the voice page and a user
 * page. The selected page drives the action-bar title and the page indicator. The screen runs only
 * while the voice room manager's current room is valid, which is checked on create and on every
 * resume. Opening it stops the floating window service. Back and home step from the user page to
 * the voice page first; only from the voice page do they leave the channel and finish. The other
 * methods answer room, report and follow callbacks with toasts or by dismissing the progress
 * dialog.
 */
package com.yy.yychat.activity.chatvoice;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.ChatUserFragment;
import com.yy.yychat.activity.TextFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.service.FloatWindowService;

/**
 * 聊天室界面
 */
public class ChatVoiceActivity extends BaseFragmentActivity implements AlertDialogHelper.AlertDialogListener,
        ChatRoomCallbacks.ReportUserCallback, ChatRoomCallbacks.TitleCallback,
        ChatRoomCallbacks.ForbidSpeakCallback, FollowCallbacks.FollowCallback,
        FollowCallbacks.UnFollowCallback {
    /**
     * Request code for the close-room dialog; confirming a dialog with this code opens the home
     * screen.
     */
    private static final int REQUEST_CODE_CLOSE_ROOM = 1001;

    private ViewPager viewPager;
    private View indicatorView;

    /**
     * Both fragments are created lazily by the pager's getItem and kept here, so onPageSelected
     * can reach the user page.
     */
    private ChatVoiceFragment voiceFragment;
    private ChatUserFragment userFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing without a valid room returns before setContentView, which skips all view
        // setup.
        if (!AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().valid()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat_voice);

        // The floating window service is stopped while this screen is in front.
        stopService(new Intent(this, FloatWindowService.class));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicatorView = findViewById(R.id.iv_page_indicator);
        // A limit of 1 keeps the neighbouring page alive, so with two pages both stay loaded.
        viewPager.setOffscreenPageLimit(1);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                if (i == 0) {
                    if (voiceFragment == null) {
                        voiceFragment = ChatVoiceFragment.newInstance();
                    }
                    return voiceFragment;
                } else if (i == 1) {
                    if (userFragment == null) {
                        userFragment = ChatUserFragment.newInstance();
                    }
                    return userFragment;
                } else {
                    return TextFragment.newInstance("Content for Tab" + (i + 1));
                }
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The user page reloads its audit list every time it is selected, creating the
                // fragment first if the pager has not done so yet.
                if (position == 1) {
                    if (userFragment == null) {
                        userFragment = ChatUserFragment.newInstance();
                    }
                    userFragment.loadAuditList();
                }
                updateTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called once by hand so the title and indicator are set for page 0 at start, before any
        // swipe.
        listener.onPageSelected(0);
        viewPager.setOnPageChangeListener(listener);

        // The hardware volume keys then adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room can end while this screen is in the background; resuming then closes the
        // screen.
        if (!AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().valid()) {
            finish();
        }
    }

    private void exitRoom() {
        // Leaves the channel before finishing, so the room is exited and not just hidden.
        AppModelHub.INSTANCE.getVoiceRoomManager().leaveChannel();
        finish();
    }

    public final void selectPage(final int page) {
        // Pages outside 0..1 are ignored.
        if (page >= 0 && page < 2) {
            viewPager.setCurrentItem(page);
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 1) {
            selectPage(0);
        } else {
            // super handles the back press, then exitRoom leaves the channel.
            super.onBackPressed();
            exitRoom();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final boolean result;

        switch (menuItem.getItemId()) {
        case android.R.id.home:
            // Home mirrors back: from the user page it returns to page 0; otherwise it leaves the
            // room.
            if (viewPager.getCurrentItem() == 1) {
                selectPage(0);
            } else {
                exitRoom();
            }
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(menuItem);
        }

        return result;
    }

    @Override
    public void onForbidSpeakAck(ResultType type, boolean target) {
        // type chooses between the success and failure messages. target chooses the forbid message
        // (true) or the release message (false).
        if (type == ResultType.RESULT_TYPE_OK) {
            if (target) {
                ToastUtil.showStringRes(this, R.string.room_forbid_success);
            } else {
                ToastUtil.showStringRes(this, R.string.room_release_forbid_success);
            }
        } else {
            if (target) {
                ToastUtil.showStringRes(this, R.string.room_forbid_fail);
            } else {
                ToastUtil.showStringRes(this, R.string.room_release_forbid_fail);
            }
        }
    }

    @Override
    public void onReportUserSuccess(int uid) {
        ToastUtil.show(this, getString(R.string.room_report_success));
    }

    @Override
    public void onReportUserFail() {
        ToastUtil.show(this, getString(R.string.room_report_fail));
    }

    @Override
    public void onFollowSuccess(int uid) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
    }

    @Override
    public void onFollowFail(int uid) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        ToastUtil.showStringRes(this, R.string.follow_fail);
    }

    @Override
    public void onUnFollowSuccess(int uid) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
    }

    @Override
    public void onUnFollowFail(int uid) {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        ToastUtil.showStringRes(this, R.string.cancel_follow_fail);
    }

    @Override
    public void updateTitle(int position) {
        // Page 0 shows the current room's name (empty if there is no current room) and shows the
        // indicator. Page 1 shows the audit title and hides the indicator.
        switch (position) {
        case 0:
            String title = AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom() != null
                    ? AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().roomName : "";
            getSupportActionBar().setTitle(title);
            indicatorView.setVisibility(View.VISIBLE);
            break;
        case 1:
            getSupportActionBar().setTitle(R.string.room_audit);
            indicatorView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_CODE_CLOSE_ROOM) {
            ActivityNavigator.openHome(this);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }
}
