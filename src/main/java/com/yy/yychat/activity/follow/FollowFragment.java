/*
 * Lists the users the current user follows and lets them unfollow one. onCreateView builds the
 * list inside a LoadingAnimator and requests the follow list, which comes back through
 * onFollowList. A long press stores the chosen uid in unfollowUserId and shows a confirm dialog
 * with this fragment as its listener. Confirming sends cancelFollow for that uid, and the unfollow
 * callbacks report the outcome by toast. Tapping a row opens the profile, and the fail view's
 * retry button repeats the list request.
 */
package com.yy.yychat.activity.follow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public class FollowFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        AlertDialogHelper.AlertDialogListener, LoadingAnimator.OnFailListener, FollowCallbacks.FollowListCallback, FollowCallbacks.UnFollowCallback {

    private UserListAdapter adapter;
    private LoadingAnimator loadingAnimator;
    /**
     * Uid picked by the latest long press. It is 0 until one happens and keeps its value after the
     * dialog closes.
     */
    private int unfollowUserId;

    public static FollowFragment newInstance(){
        return new FollowFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.layout_loading_animator_follow, null);
        loadingAnimator = (LoadingAnimator) contentView.findViewById(R.id.loading_animator);
        adapter = new UserListAdapter();
        // The animator creates the list view so it can switch between its loading, content and
        // fail states.
        ListView followListView = (ListView) loadingAnimator.createContentView(adapter);
        followListView.setAdapter(adapter);
        followListView.setOnItemClickListener(this);
        followListView.setOnItemLongClickListener(this);
        loadingAnimator.setOnFailListener(this);
        loadFollowList();
        return contentView;
    }

    /**
     * Nothing is returned; the fragment relies on its FollowListCallback methods for the outcome.
     */
    private static void loadFollowList() {
        AppModelHub.INSTANCE.getFollowManager().requestFollowList();
    }

    @Override
    public void onFollowListFail() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityNavigator.openProfile((Context) getActivity(), ((User)parent.getAdapter().getItem(position)).uid);
    }

    @Override
    public void onFollowList(List<User> followList) {
        // Passes the whole result to the adapter; no loading or content state change is made here.
        adapter.setItems(followList);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // A value of 0 means no row has been long-pressed yet, so confirming without a chosen user
        // sends nothing.
        if (unfollowUserId != 0) {
            AppModelHub.INSTANCE.getFollowManager().cancelFollow(unfollowUserId);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onUnFollowSuccess(int userId) {
        Logger.debug(this, "onUnFollowSuccess");
        // The userId argument is not used; the toast is the only feedback, and the list is not
        // changed here.
        ToastUtil.showStringRes(getActivity(), R.string.cancel_follow_success);
    }

    @Override
    public void onUnFollowFail(int userId) {
        Logger.debug(this,  "onUnFollowFail");
        ToastUtil.showStringRes(getActivity(), R.string.cancel_follow_fail);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the row by position from this fragment's adapter, while onItemClick reads it from
        // the parent's adapter.
        User user = adapter.getItem(position);
        // Stored before the dialog appears because the positive-button callback receives only a
        // request code, not the user.
        unfollowUserId = user.uid;
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .setMessage(getString(R.string.delete_follow_title, user.userName))
                .setNegativeText(R.string.btn_cancel)
                .setPositiveText(R.string.btn_confirm);
        builder.setListener(this);
        AppModelHub.INSTANCE.getDialogController().showDialog(getActivity(), builder.build());
        // Returning true consumes the long press, so a normal item click does not also fire.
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
