/*
 * Shows the current user's fans in a pull-to-refresh list wrapped by a LoadingAnimator.
 * onCreateView builds the list and at once asks the follow manager for the fan list. The answer
 * arrives through the FanListCallback methods, which either fill the adapter or switch the
 * animator to its fail view. Pulling down and tapping the retry view both send the same request
 * again, and tapping a row opens that user's profile.
 */
package com.yy.yychat.activity.follow;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshBase;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshListView;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public class FansFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
        LoadingAnimator.OnFailListener, FollowCallbacks.FanListCallback {

    /**
     * Backing adapter for the list; each successful fan-list result is handed to it through
     * setItems.
     */
    private UserListAdapter adapter;
    private LoadingAnimator loadingAnimator;
    private PullToRefreshListView fansListView;

    public static FansFragment newInstance() {
        return new FansFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.layout_loading_animator_fan, container, false);
        loadingAnimator = (LoadingAnimator) contentView.findViewById(R.id.loading_animator);
        adapter = new UserListAdapter();
        // The list view comes from the animator rather than the layout, so the animator can switch
        // between its loading, content and fail states around it.
        fansListView = (PullToRefreshListView) loadingAnimator.createContentView(adapter);
        fansListView.setAdapter(adapter);
        fansListView.setOnItemClickListener(this);
        fansListView.a((PullToRefreshBase.OnRefreshListener) this);
        loadingAnimator.setOnFailListener(this);
        // The request is issued after the adapter and listeners are in place, so a callback
        // arriving later finds them ready.
        loadFanList();
        return contentView;
    }

    /**
     * Static because it only forwards to the shared follow manager and keeps no reference to this
     * fragment; nothing is returned, and the outcome comes back through onFanList or
     * onFanListFail.
     */
    private static void loadFanList() {
        AppModelHub.INSTANCE.getFollowManager().requestFanList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the clicked User from the parent's adapter and opens the profile for its uid.
        ActivityNavigator.openProfile((Context) getActivity(), ((User) parent.getAdapter().getItem(position)).uid);
    }

    @Override
    public void onFanList(List<User> fanList) {
        Logger.debug(this, "on fans list success");
        adapter.setItems(fanList);
        // Called after the items are set on every success, including results that follow a
        // pull-down refresh.
        fansListView.r();
    }

    @Override
    public void onFanListFail() {
        Logger.debug(this, "on fans list fail");
        // Only the animator's fail view is shown; items already set on the adapter are not touched
        // here.
        loadingAnimator.showFailView();
    }

    @Override
    public void onPullDownToRefresh() {
        // A pull-down refresh repeats the same request as the first load.
        loadFanList();
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onShowFailView(View failView) {
        // The retry handler is attached each time the fail view is shown. It puts the animator
        // back into its loading state before requesting again, so the user sees progress until a
        // callback arrives.
        failView.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                loadingAnimator.showLoading();
                loadFanList();
            }
        });
    }
}
