/*
 * Shows the new-fan ids held by the follow manager as user rows, using NewFansAdapter inside a
 * LoadingAnimator. Each time fragments resume, it starts a user load for those ids if the id list
 * exists. Loaded users arrive through onUser, and a failure shows the fail view. Follow results
 * and follow-list updates only redraw the rows so each follow button re-reads its state, and
 * onUpdate reloads the ids and clears the unread count.
 */
package com.yy.yychat.activity.follow;

import android.os.Bundle;
import android.widget.ListView;

import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public class NewFansListActivity extends BaseFragmentActivity implements FollowCallbacks.FollowCallback,
        FollowCallbacks.FollowListCallback, FollowCallbacks.FollowUpdateCallback, UserCallbacks.UserListCallback {

    private NewFansAdapter adapter;
    private LoadingAnimator loadingAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_fans);
        adapter = new NewFansAdapter();
        loadingAnimator = (LoadingAnimator) findViewById(R.id.loading_animator);
        ListView mListView = (ListView) loadingAnimator.createContentView(adapter);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // A null id list means there is nothing to load, so the content view is shown directly. A
        // non-null list, even an empty one, shows loading and starts a fetch.
        if (AppModelHub.INSTANCE.getFollowManager().getNewFans() != null) {
            loadingAnimator.showLoading();
            loadNewFans();
        } else {
            loadingAnimator.showContent();
        }
    }

    /**
     * Reads the ids fresh on each call, so the newest set is sent to the user manager.
     */
    private static void loadNewFans() {
        List<Integer> fanIds = AppModelHub.INSTANCE.getFollowManager().getNewFans();
        AppModelHub.INSTANCE.getUserManager().loadUsers(fanIds);
    }

    @Override
    public void onUser(List<User> userList) {
        adapter.setItems(userList);
    }

    @Override
    public void onUserFail() {
        loadingAnimator.showFailView();
    }

    @Override
    public void onFollowSuccess(int id) {
        ToastUtil.showStringRes(this, R.string.follow_success);
        // Redrawing makes the newly followed user's button turn into the disabled followed label.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowFail(int id) {
        ToastUtil.showStringRes(this, R.string.follow_fail);
    }

    @Override
    public void onFollowList(List<User> users) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFollowListFail() {
        // do nothing
    }

    @Override
    public void onUpdate() {
        loadNewFans();
        // The unread count is cleared after the reload is requested.
        AppModelHub.INSTANCE.getFollowManager().clearUnread();
    }
}
