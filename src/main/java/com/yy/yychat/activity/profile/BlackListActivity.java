/*
 * Lists the users the current user has blacklisted. The list is re-requested from the follow
 * manager each time fragments resume, and results come back through onBlackList or
 * onBlackListFail. A tap opens that user's profile. A long press remembers the user's uid and
 * shows a confirm dialog with request code 1, and its positive button asks the follow manager to
 * cancel the black entry. After a failure, the retry view shows the loading state and requests the
 * list again.
 */
package com.yy.yychat.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.follow.UserListAdapter;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public class BlackListActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AlertDialogHelper.AlertDialogListener, FollowCallbacks.BlackListCallback {

    private LoadingAnimator loadingAnimator;
    private UserListAdapter blackListAdapter;
    /**
     * Holds the uid of the last long-pressed user. It is 0 until the first long press and is not
     * cleared after the dialog closes.
     */
    private int selectedUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_animator_black);
        loadingAnimator = (LoadingAnimator) findViewById(R.id.loading_animator);
        blackListAdapter = new UserListAdapter();
        ListView listView = (ListView)loadingAnimator.createContentView(blackListAdapter);
        listView.setAdapter(blackListAdapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Because the request runs on every resume, the list is refreshed whenever the user comes
        // back, for example from a profile opened by a tap.
        loadBlackList();
    }

    private static void loadBlackList() {
        AppModelHub.INSTANCE.getFollowManager().refreshBlackList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityNavigator.openProfile(BlackListActivity.this,
                ((User) parent.getAdapter().getItem(position)).uid);
    }

    @Override
    public void onPositiveButtonClicked(int which) {
        if (which == 1) {
            // A value of 0 means no user has been long-pressed yet, so there is nothing to cancel.
            if (selectedUid != 0) {
                AppModelHub.INSTANCE.getFollowManager().cancelBlack(selectedUid);
            }
        }
    }

    @Override
    public void onNegativeButtonClicked(int which) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        User user = blackListAdapter.getItem(position);
        selectedUid = user.uid;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .setTitle(getString(R.string.cancel_black_title, user.userName)).setNegativeButton(R.string.btn_cancel)
                .setPositiveButton(R.string.btn_confirm);
        // Request code 1 is what onPositiveButtonClicked checks before cancelling the black entry.
        builder.setRequestCode(1);
        AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
        // Returning true consumes the long press, so the ordinary click does not also fire and
        // open the profile.
        return true;
    }

	@Override
	public void onBlackList(List<User> blackUsers) {
		blackListAdapter.setItems(blackUsers);
	}

	@Override
	public void onBlackListFail() {
		// The retry listener is attached again on each failure. A tap shows the loading state and
		// re-requests, and the outcome arrives through the same two callbacks.
		loadingAnimator.getFailView().findViewById(R.id.tv_retry)
		.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingAnimator.showLoading();
                loadBlackList();
            }
        });
	}

    
}
