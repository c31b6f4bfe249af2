/*
 * Activity form of the follow list. It shows followed users inside a LoadingAnimator, fetches the
 * list when created and shows the fail view when the fetch fails. A long press remembers the row's
 * uid and opens a confirm dialog tagged with request code 1. A positive answer carrying that code
 * sends cancelFollow for the remembered uid, and a toast reports the unfollow result. Tapping a
 * row opens the profile, and the fail view's retry button shows loading and asks again.
 */
package com.yy.yychat.activity.follow;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public class FollowListActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AlertDialogHelper.AlertDialogListener, LoadingAnimator.OnFailListener, FollowCallbacks.FollowListCallback, FollowCallbacks.UnFollowCallback {
    private UserListAdapter adapter;
    private LoadingAnimator loadingAnimator;
    /**
     * Uid of the last long-pressed row. It is 0 until then and is reused by any later confirm.
     */
    private int unfollowUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first so that findViewById can find the loading animator.
        setContentView(R.layout.layout_loading_animator_follow);
        loadingAnimator = (LoadingAnimator) findViewById(R.id.loading_animator);
        adapter = new UserListAdapter();
        ListView followListView = (ListView) loadingAnimator.createContentView(adapter);
        followListView.setAdapter(adapter);
        followListView.setOnItemClickListener(this);
        followListView.setOnItemLongClickListener(this);
        loadingAnimator.setOnFailListener(this);
        // Requested at the end of onCreate, once the adapter and listeners exist.
        loadFollowList();
    }

    private static void loadFollowList() {
        AppModelHub.INSTANCE.getFollowManager().requestFollowList();
    }

    @Override
    public void onFollowListFail() {
        loadingAnimator.showFailView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity itself serves as the Context for opening the profile screen.
        ActivityNavigator.openProfile(this, ((User)parent.getAdapter().getItem(position)).uid);
    }

    @Override
    public void onFollowList(List<User> followList) {
        adapter.setItems(followList);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Both conditions must hold: the dialog carries request code 1, the value set in
        // onItemLongClick, and a row has been chosen (uid not 0). For example, long-pressing the
        // user with uid 42 and then confirming sends cancelFollow(42).
        if (requestCode == 1 && unfollowUserId != 0) {
            AppModelHub.INSTANCE.getFollowManager().cancelFollow(unfollowUserId);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onUnFollowSuccess(int userId) {
        Logger.debug(this, "onUnFollowSuccess");
        // The userId argument is ignored; only a toast reports the outcome.
        ToastUtil.showStringRes(this, R.string.cancel_follow_success);
    }

    @Override
    public void onUnFollowFail(int userId) {
        Logger.debug(this,  "onUnFollowFail");
        ToastUtil.showStringRes(this, R.string.cancel_follow_fail);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The user is read by list position from the adapter field.
        User user = adapter.getItem(position);
        unfollowUserId = user.uid;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .setMessage(getString(R.string.delete_follow_title, user.userName))
                .setNegativeText(R.string.btn_cancel)
                .setPositiveText(R.string.btn_confirm);
        // Request code 1 marks this dialog as the unfollow confirmation that
        // onPositiveButtonClicked accepts.
        builder.setRequestCode(Integer.valueOf(1));
        AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onShowFailView(View failView) {
        // Retry shows the loading state first, then repeats the follow-list request.
        failView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                loadingAnimator.showLoading();
                loadFollowList();
            }
        });
    }
}
