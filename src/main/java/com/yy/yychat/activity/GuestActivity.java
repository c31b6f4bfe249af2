/*
 * Entry screen for users who are not set up. A non-guest user with an available room is sent on by
 * redirectIfNeeded, both at creation and on every fragment resume. The register button opens login
 * for guests and the user-info screen for non-guests without a room. An intent action can also
 * open the user-info screen directly.
 */
package com.yy.yychat.activity;

import android.os.Bundle;
import android.view.View;

import com.yy.yychat.R;
import com.yy.yychat.activity.chatlist.ChatRoomListFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.repository.MyRoomManager;

public class GuestActivity extends BaseFragmentActivity {

    private ChatRoomListFragment chatRoomListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the layout is set, because the activity is already finishing.
        if (redirectIfNeeded()) {
            return;
        }

        setContentView(R.layout.activity_guest);

        findViewById(R.id.tv_to_register).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (MyRoomManager.isGuest()) {
                    ActivityNavigator.openLogin(GuestActivity.this);
                } else {
                    // A non-guest who already has a room gets no action from this button.
                    if(!MyRoomManager.INSTANCE.isRoomAvailable()){
                        ActivityNavigator.openCreateUserInfo(GuestActivity.this);
                    }
                }
            }
        });

        chatRoomListFragment = (ChatRoomListFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_chat_room_list);
        
        final String intentAction = getIntent().getAction();
        if (intentAction != null) {
		    // Lets callers open the user-info screen right after the guest screen starts.
		    if (intentAction.equals("ACTION_TO_CREATE_USER_INFO")) {
				ActivityNavigator.openCreateUserInfo(this);
		    }
        }
    }

    @Override
    public final boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        if (redirectIfNeeded()) {
            return;
        }
        // The update check runs only when the user stays on this screen.
        AppModelHub.INSTANCE.getUpdateManager().checkUpdate(false);
    }
    
    private boolean redirectIfNeeded() {
        boolean redirected = false;
        // Finishes this screen before opening the next one, and reports true so callers stop their
        // own setup.
        if (!MyRoomManager.isGuest() && MyRoomManager.INSTANCE.isRoomAvailable()) {
            finish();
            ActivityNavigator.openNextScreen(this);
            redirected = true;
        }
        return redirected;
    }
}
