/*
 * Shows one user's profile, picked by the int extra under UID_KEY, and lets the viewer follow or
 * unfollow, send a message, blacklist, report, or join that user's chat room. onCreate binds the
 * views and starts asynchronous requests for the album pictures, the user record, the fan count
 * and, for other users, their chat room. Results come back through the callback interfaces the
 * class implements, and many of them compare the reported uid with userId before changing views.
 * showFollowButton and showSendMessageButton switch the bottom-right button as the follow state
 * changes. The chatRoom field, filled only by onGetChatRoomSuccess, decides whether the join
 * button can open a room.
 */
package com.yy.yychat.activity.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.codec.RegionDirectory;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.network.NetworkUtil;
import com.yy.androidlib.widget.menu.ActionMenu;
import com.yy.androidlib.widget.menu.MenuAction;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.AlbumCallbacks;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.Picture;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.UserUiUtil;
import com.yy.yychat.widget.ScreenScaledPopup;

import java.util.ArrayList;
import java.util.List;

public class ProfileActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AlertDialogHelper.AlertDialogListener, AlbumCallbacks.DeletePhotoCallback, AlbumCallbacks.GetAlbumCallback,
		ChatRoomCallbacks.ChatRoomLoadCallback, ChatRoomCallbacks.ReportUserCallback, FollowCallbacks.BlackCallback,
		FollowCallbacks.FanCountCallback, FollowCallbacks.FollowCallback, FollowCallbacks.UnFollowCallback,
		UserCallbacks.UserCallback {
	/**
	 * Intent extra key that callers put the profiled uid under; onCreate reads it back.
	 */
	public static String UID_KEY = "uid";
	private ImageView headReviewFailView;
	private ImageView headReviewView;
	private ImageView portraitView;
	private TextView nameView;
	private TextView cityView;
	private TextView ageView;
	private TextView signatureView;
	private Button sendMessageButton;
	private Button followButton;
	private TextView fansView;
	private LinearLayout bottomLayout;
	private GridView albumGrid;
	private AlbumAdapter albumAdapter;
	private ActionMenu moreMenu;
	/**
	 * Uid of the profiled user, 0 when the extra is missing; comparing it with
	 * MyRoomManager.getMyUid() decides whether this is the viewer's own profile.
	 */
	int userId;
	/**
	 * Stays null until onGetChatRoomSuccess arrives; it is never requested on the viewer's own
	 * profile, so it stays null there.
	 */
	private ChatRoom chatRoom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile);

		Intent intent = getIntent();
		userId = intent.getIntExtra(UID_KEY, 0);

		// The region directory must be ready before onUser calls describeRegion to turn province
		// and city into text.
		if (!RegionDirectory.isLoaded()) {
			RegionDirectory.load(this);
		}

		headReviewFailView = (ImageView) findViewById(R.id.iv_head_review_fail);
		headReviewView = (ImageView) findViewById(R.id.iv_head_review);
		portraitView = (ImageView) findViewById(R.id.iv_portrait);
		followButton = (Button) findViewById(R.id.btn_profile_follow_ta);
		sendMessageButton = (Button) findViewById(R.id.btn_profile_send_message);
		sendMessageButton.setOnClickListener(this);
		nameView = (TextView) findViewById(R.id.tv_profile_name);
		cityView = (TextView) findViewById(R.id.tv_profile_city);
		signatureView = (TextView) findViewById(R.id.tv_profile_signature);
		fansView = (TextView) findViewById(R.id.tv_profile_fans);
		ageView = (TextView) findViewById(R.id.tv_profile_age);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_profile_bottom);

		findViewById(R.id.btn_profile_join_ta).setOnClickListener(this);
		followButton.setOnClickListener(this);
		albumGrid = (GridView) findViewById(R.id.gv_profile_album);
		albumAdapter = new AlbumAdapter();
		albumGrid.setAdapter(albumAdapter);
		albumGrid.setOnItemClickListener(this);

		// Pictures arrive later in onGetAlbumSuccess or onGetAlbumFail; onDeletePhotoSuccess
		// repeats this request to refresh the grid.
		AppModelHub.INSTANCE.getUserService().getHistoryPics(userId);

		// On the viewer's own profile the follow, message and join bar is hidden, so the follow
		// state is not checked.
		if (userId == MyRoomManager.getMyUid()) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			// 如果已经关注用户，则显示发送消息
			if (AppModelHub.INSTANCE.getFollowManager().isFollow(userId)) {
				showSendMessageButton();
			} else {
				showFollowButton();
			}
		}

		// Answers arrive through onUser and onFanCount, which fill the name, age, city, signature
		// and fans views.
		AppModelHub.INSTANCE.getUserManager().loadUser(userId);
		AppModelHub.INSTANCE.getFollowManager().requestFanCount(userId);

		if (userId != MyRoomManager.getMyUid()) {
			AppModelHub.INSTANCE.getChatRoomManager().getChatRoomByUid(userId);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_profile_send_message:
			ActivityNavigator.openImChat(this, userId);
			break;

		case R.id.btn_profile_follow_ta: {
			// Follow needs the network; without it a toast is shown and followTa is not called.
			if (!NetworkUtil.isNetworkConnected(this)) {
				ToastUtil.showStringRes(this, R.string.network_unavailable);
				return;
			}
			followTa();
			break;
		}

		case R.id.btn_profile_join_ta: {
			if (!NetworkUtil.isNetworkConnected(this)) {
				ToastUtil.showStringRes(this, R.string.network_unavailable);
				return;
			}
			// chatRoom is still null if the user has no room, if the lookup failed
			// (onGetChatRoomFailed keeps nothing), or if the answer has not arrived yet, so the
			// join is refused with a toast.
			if (chatRoom == null) {
				ToastUtil.showStringRes(this, R.string.profile_no_create_room);
				return;
			}
			ActivityNavigator.openChatVoice(this, chatRoom, false);
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current item list, so the viewer opens at the tapped
		// picture.
		ActivityNavigator.openAlbumViewer(this, albumAdapter.getItems(), position, userId);
	}

	@Override
	public void onGetAlbumSuccess(int uid, List<Picture> pictures) {
		// Album results for other users are ignored.
		if (uid != userId) {
			return;
		}
		// When the result holds no pictures the grid is hidden; otherwise the adapter's items are
		// replaced by the new list.
		if (StringUtils.isEmpty(pictures)) {
			albumGrid.setVisibility(View.GONE);
		} else {
			albumGrid.setVisibility(View.VISIBLE);
			Logger.log(this, "get album success");
			albumAdapter.setItems(pictures);
		}
	}

	@Override
	public void onGetAlbumFail() {
		Logger.log(this, "get album error");
		ToastUtil.showStringRes(this, R.string.load_fail);
	}

	@Override
	public void onUserFail() {
		Logger.log(this, "on user fail");
	}

	@Override
	public void onFollowFail(int uid) {
		Logger.log(this, "follow fail");
		ToastUtil.showStringRes(this, R.string.follow_fail);
	}

	@Override
	public void onFollowSuccess(int uid) {
		// The success toast is shown and the bottom button switches to send message.
		Logger.log(this, "follow success");
		ToastUtil.showStringRes(this, R.string.follow_success);
		showSendMessageButton();
	}

	@Override
	public void onReportUserSuccess(int userId) {
		Logger.log(this, "report " + userId + " success");
		ToastUtil.showStringRes(this, R.string.room_report_success);
	}

	@Override
	public void onReportUserFail() {
		Logger.log(this, "report fail");
		ToastUtil.showStringRes(this, R.string.room_report_fail);
	}

	@Override
	public void onUnFollowSuccess(int followUserId) {
		// Only an unfollow of this profile's user shows the toast and restores the follow button.
		if (userId == followUserId) {
			ToastUtil.showStringRes(this, R.string.cancel_follow_success);
			showFollowButton();
		}
	}

	@Override
	public void onUnFollowFail(int followUserId) {
		ToastUtil.showStringRes(this, R.string.cancel_follow_fail);
	}

	@Override
	public void onUser(User user) {
		// User records for other uids are ignored.
		if (user.uid == userId) {
			boolean self = (userId == MyRoomManager.getMyUid());
			UserUiUtil.updateHeadReview(self, headReviewView, headReviewFailView);
			ImageLoader.displayCircle(portraitView, user.head());
			// The head URL is captured for the click listener; a tap opens the photo viewer with a
			// one-element list, and nothing happens when the head is empty.
			final String head = user.head();
			portraitView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(head)) {
						ArrayList<CharSequence> heads = new ArrayList<CharSequence>();
						heads.add(head);
						ActivityNavigator.openPhotoViewer(ProfileActivity.this, heads);
					}
				}
			});
			nameView.setText(user.userName);
			ageView.setText(String.valueOf(user.age));
			// Any user for whom male() is false gets the female icon and background.
			if (user.male()) {
				ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
				ageView.setBackgroundResource(R.drawable.bg_male);
			} else {
				ageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
				ageView.setBackgroundResource(R.drawable.bg_female);
			}
			cityView.setText(RegionDirectory.describeRegion(user.province, user.city));
			signatureView.setText(user.explain);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// 自己的profile没有more menu
		if (userId != MyRoomManager.getMyUid()) {
			// Item id 1 is the id that onOptionsItemSelected checks to open the more menu.
			menu.add(0, 1, 0, R.string.more).setIcon(R.drawable.icon_more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// request code of the image picker
			if (requestCode == 2) {
				// Only the first selected image path is uploaded; any others are ignored.
				List<String> images = data.getStringArrayListExtra("selectedImages");
				String path = images.get(0);
				if (path != null) {
					AppModelHub.INSTANCE.getUserService().uploadPhotos(java.util.Collections.singletonList(path));
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		if (menuItem.getItemId() == 1) {
			// The popup is built once on first use and reused; its follow and blacklist titles
			// come from getTitle, which reads the current follow and blacklist state.
			if (moreMenu == null) {
				moreMenu = new ScreenScaledPopup(this);
				MenuAction followAction = new MenuAction() {
					@Override
					protected String getTitle(Context context) {
						// 已经关注
						if (AppModelHub.INSTANCE.getFollowManager().isFollow(userId)) {
							return context.getString(R.string.cancel_follow);
						} else {
							return context.getString(R.string.follow_ta);
						}
					}

					@Override
					public void execute() {
						if (!NetworkUtil.isNetworkConnected(ProfileActivity.this)) {
							ToastUtil.showStringRes(ProfileActivity.this, R.string.network_unavailable);
							return;
						}
						// Toggles: a followed user is unfollowed (answer in
						// onUnFollowSuccess/onUnFollowFail), otherwise followTa sends the follow.
						if (AppModelHub.INSTANCE.getFollowManager().isFollow(userId)) {
							AppModelHub.INSTANCE.getFollowManager().cancelFollow(userId);
						} else {
							followTa();
						}
					}
				};

				MenuAction blackAction = new MenuAction() {
					@Override
					protected String getTitle(Context context) {
						// 已经在黑名单
						if (AppModelHub.INSTANCE.getFollowManager().isBlack(userId)) {
							return context.getString(R.string.cancel_black);
						} else {
							return context.getString(R.string.join_black_list);
						}
					}

					@Override
					public void execute() {
						if (!NetworkUtil.isNetworkConnected(ProfileActivity.this)) {
							ToastUtil.showStringRes(ProfileActivity.this, R.string.network_unavailable);
							return;
						}
						if (!ActivityNavigator.checkLoggedIn(ProfileActivity.this)) {
							return;
						}
						// Toggles the blacklist; the answer comes back in the onAddBlack and
						// onCancelBlack callbacks.
						if (AppModelHub.INSTANCE.getFollowManager().isBlack(userId)) {
							AppModelHub.INSTANCE.getFollowManager().cancelBlack(userId);
						} else {
							AppModelHub.INSTANCE.getFollowManager().addBlack(userId);
						}
					}
				};

				MenuAction reportAction = new MenuAction(R.string.report) {
					@Override
					public void execute() {
						List<ContextMenuDialog.ContextMenuItem> items = new ArrayList<ContextMenuDialog.ContextMenuItem>();
						// Five entries match cases 0 to 4 of getReportReason, so a tapped position
						// maps back to the same reason text.
						for (int i = 0; i < 5; ++i) {
							ContextMenuDialog.ContextMenuItem item = new ContextMenuDialog.ContextMenuItem(getReportReason(i));
							items.add(item);
						}

						AppModelHub.INSTANCE.getDialogController().showContextMenu(ProfileActivity.this, items, new ContextMenuDialog.OnItemClickListener() {
							@Override
							public void onContextMenuDialogItemClick(int position, ContextMenuDialog.ContextMenuItem item) {

								// The tapped position is sent both as the reason text and as its
								// numeric index; the answer arrives in onReportUserSuccess or
								// onReportUserFail.
								AppModelHub.INSTANCE.getVoiceRoomManager().reportUser(userId, getReportReason(position), position);
								AppModelHub.INSTANCE.getDialogController().dismissDialog();
							}
						});
					}
				};

				moreMenu.addAction(followAction);
				moreMenu.addAction(blackAction);
				moreMenu.addAction(reportAction);
			}
			moreMenu.show();
			return true;
		}
		// Any item other than the more menu sets RESULT_CANCELED before the default handling.
		setResult(Activity.RESULT_CANCELED);
		return super.onOptionsItemSelected(menuItem);
	}

	/**
	 * A non-guest sends addFollow directly, and the answer comes back in onFollowSuccess or
	 * onFollowFail; a guest goes through checkLoggedIn and, only if that returns true, is sent to
	 * the login screen.
	 */
	final void followTa() {
		if (!MyRoomManager.isGuest()) {
			AppModelHub.INSTANCE.getFollowManager().addFollow(userId);
		} else {
			if (!ActivityNavigator.checkLoggedIn(this)) {
				return;
			}
			ActivityNavigator.openLogin(this);
		}
	}

	/**
	 * Maps a report position to its reason string; any position outside 0 to 4, for example 7,
	 * falls back to the same text as position 3.
	 */
	final String getReportReason(int position) {
		switch (position) {
		case 0:
			return getString(R.string.room_report_0);
		case 1:
			return getString(R.string.room_report_1);
		case 2:
			return getString(R.string.room_report_2);
		case 3:
			return getString(R.string.room_report_3);
		case 4:
			return getString(R.string.room_report_4);
		}
		return getString(R.string.room_report_3);
	}

	// 如果没有关注用户，则右下角按钮显示为：关注
	private void showFollowButton() {
		followButton.setVisibility(View.VISIBLE);
		sendMessageButton.setVisibility(View.GONE);
	}

	// 如果已经关注用户，则右下角按钮显示为：发送消息
	private void showSendMessageButton() {
		followButton.setVisibility(View.GONE);
		sendMessageButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPositiveButtonClicked(int action) {
		// login dialog action
		if (action == 1001) {
			// Action 1001 is the only positive action handled; any other action is ignored.
			ActivityNavigator.openLogin(this);
		}
	}

	@Override
	public void onNegativeButtonClicked(int action) {
		// Empty implementation.
	}

	@Override
	public void onGetChatRoomSuccess(ChatRoom chatRoom) {
		// Keeps the room so a later tap on the join button can open it.
		this.chatRoom = chatRoom;
	}

	@Override
	public void onGetChatRoomFailed() {
	}

	@Override
	public void onDeletePhotoSuccess() {
		AppModelHub.INSTANCE.getUserService().getHistoryPics(userId);
	}

	@Override
	public void onDeletePhotoFail() {
	}

	@Override
	public void onFanCount(int uid, int count) {
		if (userId == uid) {
			// The count is formatted into str_fans_count, but only for this profile's uid.
			fansView.setText(getString(R.string.str_fans_count, count));
		}
	}

	@Override
	public void onAddBlackSuccess(int uid) {
		if (userId == uid) {
			// A successful blacklist also brings back the follow button, so the user is shown as
			// not followed.
			showFollowButton();
			ToastUtil.showStringRes(this, R.string.add_black_success);
		}
	}

	@Override
	public void onAddBlackFail(int uid) {
		if (userId == uid) {
			ToastUtil.showStringRes(this, R.string.add_black_fail);
		}
	}

	@Override
	public void onCancelBlackSuccess(int uid) {
		if (userId == uid) {
			ToastUtil.showStringRes(this, R.string.cancel_black_success);
		}
	}

	@Override
	public void onCancelBlackFail(int uid) {
		if (userId == uid) {
			ToastUtil.showStringRes(this, R.string.cancel_black_fail);
		}
	}
}
