/*
 * Shows recently visited voice rooms and lets the user open, delete or clear them. A tap opens the
 * room. A long press remembers the room in selectedRoom and asks for confirmation, and the menu's
 * clear item asks in the same way. Both dialogs report back through onPositiveButtonClicked, told
 * apart by request code, which applies the change on the voice room manager and reloads the list.
 * Every reload also matches the clear item's visibility to whether any rows remain.
 */
package com.yy.yychat.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.pulltorefresh.PullToRefreshBase;
import com.yy.androidlib.widget.util.LoadingAnimator;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRoom;

import java.util.List;

public class RecentVisitListActivity extends BaseFragmentActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		AlertDialogHelper.AlertDialogListener, PullToRefreshBase.OnRefreshListener {
	/**
	 * Request codes that route a confirmed dialog to the clear or delete action.
	 */
	private static final int GO_ON_CLEAR = 2;
	private static final int GO_ON_DELETE = 1;
	private ListView listView;
	private RecentVisitAdapter adapter;
	private LoadingAnimator loadingAnimator;
	/**
	 * Set by a long press and read when the delete dialog is confirmed; a later long press
	 * overwrites it.
	 */
	private ChatRoom selectedRoom;
	private MenuItem clearMenuItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_loading_animator_recent_visit);

		loadingAnimator = (LoadingAnimator) findViewById(R.id.loading_animator);
		adapter = new RecentVisitAdapter();
		listView = (ListView) loadingAnimator.createContentView(adapter);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		loadRecentVisits();
	}

	private void loadRecentVisits() {
		List<ChatRoom> chatRooms = AppModelHub.INSTANCE.getVoiceRoomManager()
				.getRecentRooms(20);
		// A null result keeps the rows already in the adapter.
		if (chatRooms != null) {
			adapter.setItems(chatRooms);
		}
		// the clear action is only offered while there is something to clear
		if (clearMenuItem != null) {
			if (adapter.getCount() > 0) {
				clearMenuItem.setVisible(true);
			} else {
				clearMenuItem.setVisible(false);
			}
		}
	}

	@Override
	public void onPullDownToRefresh() {
		loadRecentVisits();
	}

	@Override
	public void onLastItemVisible() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The clear item is only built if rows exist when the menu is created; if the list is
		// empty then, later reloads find clearMenuItem null and cannot show it.
		if (adapter != null && adapter.getCount() > 0) {
			clearMenuItem = menu.add(0, 0, 0,
					R.string.recent_visit_clear);
			clearMenuItem
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 is the clear item added in onCreateOptionsMenu.
		if (item.getItemId() == 0) {
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
					.setTitle(R.string.recent_visit_cleat_title)
					.setNegativeButton(R.string.btn_cancel)
					.setPositiveButton(R.string.btn_confirm);
			builder.setRequestCode(GO_ON_CLEAR);
			AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChatRoom chatRoom = (ChatRoom) parent.getAdapter().getItem(position);
		ActivityNavigator.openChatVoice(this, chatRoom);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The dialog answers later through a callback, so the room is kept in a field until the
		// user responds.
		selectedRoom = adapter.getItem(position);
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
				.setTitle(R.string.recent_visit_delete_title)
				.setNegativeButton(R.string.btn_cancel)
				.setPositiveButton(R.string.btn_confirm);
		builder.setRequestCode(GO_ON_DELETE);
		AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		switch (requestCode) {
		case GO_ON_DELETE:
			AppModelHub.INSTANCE.getVoiceRoomManager().removeRecentRoom(selectedRoom);
			loadRecentVisits();
			break;
		case GO_ON_CLEAR:
			AppModelHub.INSTANCE.getVoiceRoomManager().clearRecentRooms();
			loadRecentVisits();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
	}
}
