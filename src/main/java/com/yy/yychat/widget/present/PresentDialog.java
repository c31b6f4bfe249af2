/*
 * Dialog that shows a user's name and portrait, with buttons that send one of five presents to
 * that user through the voice room manager. newInstance stores the room and the user in a
 * PresentArgs builder. onCreateView resolves the target user and wires the profile links. For the
 * present row it calls setPresentView, which draws the buttons enabled or disabled depending on
 * the manager's present timer. Resuming and destroying the view toggle the manager's
 * present-dialog-visible flag, and view creation and destruction pair the event bus registration.
 */
package com.yy.yychat.widget.present;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.screen.ScreenUtils;
import com.yy.androidlib.widget.dialog.BaseDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.misc.ImageLoader;

public class PresentDialog extends BaseDialog {

	/**
	 * Carries the room and user through the inherited builder field. onCreateView casts builder to
	 * this type, so the dialog must be built by newInstance.
	 */
	public static final class PresentArgs extends BaseDialog.Builder {
		protected User user;
		protected ChatRoom chatRoom;
	}

	ChatRoom chatRoom;
	private User user;

	private boolean male;

	/**
	 * Set to user.uid in onCreateView. The info-row click for an explicitly given user opens this
	 * uid's profile.
	 */
	int targetUid;

	private View presentView;

	public PresentDialog() {
	}

	/**
	 * A dialog for the user, or for the room's master when user is null.
	 */
	public static PresentDialog newInstance(ChatRoom chatRoom, User user) {
		PresentDialog dialog = new PresentDialog();
		PresentArgs args = new PresentArgs();
		args.chatRoom = chatRoom;
		args.user = user;
		dialog.builder = args;
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered on each view creation and unregistered in onDestroyView, so registrations
		// stay paired with the view's lifetime.
		EventBus.INSTANCE.register(this);

		View view = inflater.inflate(R.layout.layout_present_dialog, null);

		chatRoom = ((PresentArgs) builder).chatRoom;
		// With no user given, a temporary User is filled from the chat room's uid, name, head and
		// age, and the gender comes from chatRoom.male().
		if (((PresentArgs) builder).user == null) {
			user = new User();
			user.uid = chatRoom.uid;
			user.userName = chatRoom.userName;
			male = chatRoom.male();
			user.head = chatRoom.head;
			user.age = chatRoom.age;
		} else {
			user = ((PresentArgs) builder).user;
			male = user.male();
		}

		targetUid = user.uid;

		TextView tvName = (TextView) view.findViewById(R.id.tv_action_name);
		// When userName is null the uid is shown as text; for example, uid 12345 shows "12345".
		String str = "" + user.uid;
		tvName.setText(user.userName == null ? str : user.userName);

		ImageView ivHead = (ImageView) view.findViewById(R.id.iv_action_portrait);
		ImageLoader.displayCircle(ivHead, user.head);

		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				ActivityNavigator.openProfile(getActivity(), user.uid);
				AppModelHub.INSTANCE.getDialogController().dismissDialog();
			}
		});

		if (((PresentArgs) builder).user == null) {
			view.findViewById(R.id.rl_action_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					ActivityNavigator.openProfile(getActivity(), chatRoom.uid);
					AppModelHub.INSTANCE.getDialogController().dismissDialog();
				}
			});

			// In the room-based case, setPresentView is called only when chatRoom.master() is
			// false. Otherwise the present buttons are left as inflated, with no tag, no timer
			// text and no click handlers.
			if (chatRoom.master() == false) {
				setPresentView(view);
			}
		} else {
			view.findViewById(R.id.rl_action_info).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					ActivityNavigator.openProfile(getActivity(), targetUid);
					AppModelHub.INSTANCE.getDialogController().dismissDialog();
				}
			});
			setPresentView(view);
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppModelHub.INSTANCE.getVoiceRoomManager().setPresentDialogVisible(true);
	}

	@Override
	public void onStart() {
		// The width is 95 percent of the screen, truncated to an int; a 1080 px wide screen gives
		// 1026. It is set on the builder before the base class's onStart runs.
		builder.setWidth(Integer.valueOf((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.95)));
		super.onStart();
	}

	@Override
	public void onDestroyView() {
		// The visible flag is cleared before the view is torn down. It mirrors the true value set
		// in onResume.
		AppModelHub.INSTANCE.getVoiceRoomManager().setPresentDialogVisible(false);
		super.onDestroyView();
		EventBus.INSTANCE.unregister(this);
	}

	/**
	 * A positive stepCount shows the room_present_timer text with the count and draws the buttons
	 * disabled. Zero or less hides the text and draws them enabled. The uid comes from the view
	 * tag that setPresentView sets, so it must be called first.
	 */
	private void updateTimer(int stepCount) {
		if (null != presentView) {
			TextView tvPresentTime = (TextView) presentView.findViewById(R.id.tv_present_timer);
			if (null != tvPresentTime) {
				if (stepCount > 0) {
					tvPresentTime.setVisibility(View.VISIBLE);
					tvPresentTime.setText(getString(R.string.room_present_timer, stepCount));
					bindPresentItems(presentView, (Integer) presentView.getTag(), false);
				} else {
					tvPresentTime.setVisibility(View.GONE);
					bindPresentItems(presentView, (Integer) presentView.getTag(), true);
				}
			}
		}
	}

	/**
	 * Sets the enabled or disabled drawable on each of the five present buttons and attaches the
	 * same click rule to each one. A present is sent only when the user is logged in and the
	 * present timer is not running. The dialog is dismissed in every case, including on a disabled
	 * tap.
	 */
	private void bindPresentItems(View view, final int uid, final boolean support) {
		ImageView ivRose = (ImageView) view.findViewById(R.id.iv_present_flower);
		if (support) {
			ivRose.setImageResource(R.drawable.present_flower);
		} else {
			ivRose.setImageResource(R.drawable.present_flower_disable);
		}
		ivRose.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ActivityNavigator.checkLoggedIn(getActivity())) {
					if (!AppModelHub.INSTANCE.getVoiceRoomManager().isPresentTimerRunning()) {
						AppModelHub.INSTANCE.getVoiceRoomManager().sendPresent(uid, 10001);
					}
				}
				dismiss();
			}
		});

		ImageView ivLove = (ImageView) view.findViewById(R.id.iv_present_love);
		if (support) {
			ivLove.setImageResource(R.drawable.present_love);
		} else {
			ivLove.setImageResource(R.drawable.present_love_disable);
		}
		ivLove.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ActivityNavigator.checkLoggedIn(getActivity())) {
					if (!AppModelHub.INSTANCE.getVoiceRoomManager().isPresentTimerRunning()) {
						AppModelHub.INSTANCE.getVoiceRoomManager().sendPresent(uid, 10002);
					}
				}
				dismiss();
			}
		});

		ImageView ivTomato = (ImageView) view.findViewById(R.id.iv_present_tomato);
		if (support) {
			ivTomato.setImageResource(R.drawable.present_tomato);
		} else {
			ivTomato.setImageResource(R.drawable.present_tomato_disable);
		}
		ivTomato.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ActivityNavigator.checkLoggedIn(getActivity())) {
					if (!AppModelHub.INSTANCE.getVoiceRoomManager().isPresentTimerRunning()) {
						AppModelHub.INSTANCE.getVoiceRoomManager().sendPresent(uid, 10003);
					}
				}
				dismiss();
			}
		});

		ImageView ivEgg = (ImageView) view.findViewById(R.id.iv_present_egg);
		if (support) {
			ivEgg.setImageResource(R.drawable.present_egg);
		} else {
			ivEgg.setImageResource(R.drawable.present_egg_disable);
		}
		ivEgg.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ActivityNavigator.checkLoggedIn(getActivity())) {
					if (!AppModelHub.INSTANCE.getVoiceRoomManager().isPresentTimerRunning()) {
						AppModelHub.INSTANCE.getVoiceRoomManager().sendPresent(uid, 10004);
					}
				}
				dismiss();
			}
		});

		ImageView ivMine = (ImageView) view.findViewById(R.id.iv_present_landmine);
		if (support) {
			ivMine.setImageResource(R.drawable.present_landmine);
		} else {
			ivMine.setImageResource(R.drawable.present_landmine_disable);
		}
		ivMine.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (ActivityNavigator.checkLoggedIn(getActivity())) {
					if (!AppModelHub.INSTANCE.getVoiceRoomManager().isPresentTimerRunning()) {
						AppModelHub.INSTANCE.getVoiceRoomManager().sendPresent(uid, 10005);
					}
				}
				dismiss();
			}
		});
	}

	private void setPresentView(View view) {
		presentView = view;
		// the tag carries the uid that receives the present
		presentView.setTag(user.uid);
		// The present row opens in the timer's current state: a running timer shows its count and
		// disables the buttons, and otherwise 0 enables them.
		if (AppModelHub.INSTANCE.getVoiceRoomManager().isPresentTimerRunning()) {
			updateTimer(AppModelHub.INSTANCE.getVoiceRoomManager().getPresentTimerCount());
		} else {
			updateTimer(0);
		}
	}
}
