/*
 * Search screen that shows recent searches and recently visited rooms until a search runs, then
 * swaps the same expandable list over to room results. A query comes from the action-bar
 * SearchView by button, by submit, or by tapping a recent search. Each path checks connectivity,
 * shows a progress dialog and calls searchRooms on the chat room manager. Results arrive in
 * onSearchRoomList, which dismisses the dialog and installs the room adapter. Emptying the search
 * box restores the history adapter through refreshResults. Clearing history goes through a confirm
 * dialog whose positive callback wipes both lists in the adapter and in the managers.
 */
package com.yy.yychat.activity.chatlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.duowan.mobile.utils.StringUtils;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.network.NetworkUtil;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.ChatRoomAdapter;
import com.yy.yychat.activity.RecentSearchAdapter;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.widget.SearchView;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseFragmentActivity implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, AlertDialogHelper.AlertDialogListener,
        RecentSearchAdapter.ClearSearchListener, ChatRoomCallbacks.RoomSearchCallback, SearchView.QueryListener,
        SearchView.SearchClickListener {

    /**
     * One list view is switched between searchAdapter (history) and roomAdapter (results) by
     * refreshResults and onSearchRoomList.
     */
    private ExpandableListView listView;
    /**
     * Shown when there is no history to display; hidden whenever a list is shown.
     */
    private View backgroundView;

    private View rootView;
    private TextView emptyView;
    private RecentSearchAdapter searchAdapter;
    private ChatRoomAdapter roomAdapter;

    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();

    }

    private void setContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The root view is kept so that a tap on it can close the screen (see initView).
        rootView = inflater.inflate(R.layout.activity_search, null);
        setContentView(rootView);

        // The title is empty and home/up are off, so the action bar holds only the search view
        // added in onCreateOptionsMenu.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void initView() {

        listView = (ExpandableListView) findViewById(R.id.elv_search);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        backgroundView = findViewById(R.id.view_background);
        // The empty view is registered with the list here; refreshResults, onSearchRoomList and
        // the clear confirmation also set its visibility directly.
        listView.setEmptyView(emptyView);

        roomAdapter = new ChatRoomAdapter(this);
        searchAdapter = new RecentSearchAdapter(this);
        listView.setOnGroupClickListener(this);
        listView.setOnChildClickListener(this);
        searchAdapter.setClearListener(this);

        // This must run after both adapters exist and the clear listener is set, because it
        // installs searchAdapter on the list.
        refreshResults();
        // The window resizes for the soft keyboard, so the list stays above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A tap on the root outside its child views closes the activity.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem search = menu.add(0, 1, 1, "");
        search.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        searchView = new SearchView(this);
        search.setActionView(searchView);
        // Expanded at once, so the search field is open when the screen appears.
        search.expandActionView();
        searchView.setSearchClickListener(this);
        searchView.setQueryListener(this);
        searchView.setDefaultHint();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 点击按钮搜索
     */
    @Override
    public void onSearchClick(String key) {
        // An empty key is ignored, so no dialog is shown and no request is sent.
        if (StringUtils.isEmpty(key))
            return;

        if (checkNetwork()) {
            // The progress dialog stays up until onSearchRoomList or onFailed dismisses it. When
            // offline, checkNetwork shows a toast and nothing is sent.
            AppModelHub.INSTANCE.getDialogController().showProgressDialog(this, getString(R.string.str_search_loading), true, null);
            AppModelHub.INSTANCE.getChatRoomManager().searchRooms(key);
        }
    }

    /**
     * 搜索框文字
     */
    @Override
    public void onTextChange(String search) {
        // Only an emptied box triggers a refresh; typed text is not searched until the user
        // submits or presses the button.
        if (StringUtils.isEmpty(search)) {
            refreshResults();
        }
    }

    @Override
    public void onQueryTextSubmit(String keyWord) {
        if (StringUtils.isEmpty(keyWord))
            return;
        if (checkNetwork()) {
            AppModelHub.INSTANCE.getDialogController().showProgressDialog(this, getString(R.string.str_search_loading), true, null);
            AppModelHub.INSTANCE.getChatRoomManager().searchRooms(keyWord);
        }
    }

    /**
     * 搜索到ChatRoom结果
     */
    @Override
    public void onSearchRoomList(List<ChatRoom> rooms) {
        setBackgroundShown(false);
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        listView.setAdapter(roomAdapter);
        roomAdapter.setRooms(rooms);
    }

    @Override
    public void onFailed() {
        AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
    }

    /**
     * true sets the background GONE and false sets it VISIBLE, so onSearchRoomList's call with
     * false shows it.
     */
    private void setBackgroundShown(boolean hide) {
        if (hide) {
            backgroundView.setVisibility(View.GONE);
        } else {
            backgroundView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 每次清空搜索框时 刷新 recent search item
     */
    private void refreshResults() {
        // Asks the voice room manager for 4 recent rooms, alongside the saved search keys.
        List<String> recentSearch = AppModelHub.INSTANCE.getChatRoomManager().getRecentSearches();
        List<ChatRoom> recentVisit = AppModelHub.INSTANCE.getVoiceRoomManager().getRecentRooms(4);
        searchAdapter.setRecentSearches(recentSearch);
        searchAdapter.setRecentVisits(recentVisit);

        // Reinstalls the history adapter, replacing roomAdapter if results were showing.
        listView.setAdapter(searchAdapter);
        if (listView != null) {
            // Every group is expanded so history items appear without tapping headers.
            // onGroupClick returns true, consuming header taps, so the groups cannot be collapsed.
            for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
        // When both lists are empty, the list and the empty view are hidden and only the
        // background shows. Otherwise the list shows and the background is hidden.
        if (StringUtils.isEmpty(recentSearch) && StringUtils.isEmpty(recentVisit)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            setBackgroundShown(true);
        } else {
            listView.setVisibility(View.VISIBLE);
            setBackgroundShown(false);
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Only a group whose id is 1 opens a room, looked up in roomAdapter by group position.
        // Every group click is consumed by returning true.
        if (id == 1L) {
            finish();
            ActivityNavigator.openChatVoice(this, roomAdapter.getRoom(groupPosition));
        }
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Taps on children of the last group are consumed and ignored. Any other child is either a
        // recent search key (String) or a recent room (ChatRoom).
        int group = searchAdapter.getGroupCount();
        if (groupPosition == group - 1) {
            return true;
        }
        Object item = searchAdapter.getChild(groupPosition, childPosition);
        if (item instanceof String) {
            String key = (String) item;
            // The key is put into the box and searched at once, the same as a submit.
            searchView.setQueryText(key);
            if (checkNetwork()) {
                AppModelHub.INSTANCE.getDialogController().showProgressDialog(this, getString(R.string.str_search_loading), true, null);
                AppModelHub.INSTANCE.getChatRoomManager().searchRooms(key);
            }

        } else if (item instanceof ChatRoom) {
            ActivityNavigator.openChatVoice(this, (ChatRoom) item);
            finish();
        } else {
            Logger.e(this, "child item is not recentsearch or recentvisit");
        }
        return true;
    }

    @Override
    public void clearSearches() {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.setMessage(R.string.clear_recent_search);
        builder.setPositiveButton(R.string.btn_confirm);
        builder.setNegativeButton(R.string.btn_cancel);
        // Request code 1 links the user's answer to the check in onPositiveButtonClicked.
        builder.setRequestCode(1);
        AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.create());
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == 1) {
            // The adapter is emptied first, then the background is shown and the empty view
            // hidden, and finally both stores are cleared in the managers.
            searchAdapter.clear();
            setBackgroundShown(true);
            emptyView.setVisibility(View.GONE);
            AppModelHub.INSTANCE.getChatRoomManager().clearRecentSearches();
            AppModelHub.INSTANCE.getVoiceRoomManager().clearRecentRooms();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * Returns false and shows a toast when offline, so callers skip both the progress dialog and
     * the request.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showStringRes(this, R.string.network_unavailable);
            return false;
        }
        return true;
    }
}
