/*
 * Runs the voice chat room screen: a master panel, eight seat views, an ask-seat panel, mute and
 * hands-free buttons, follow and lock indicators, a visitor count and an enter/leave ticker. Room
 * state is read on demand from the voice room manager through AppModelHub, and getRoom() always
 * returns that manager's current room rather than a cached copy. The manager and other modules
 * push changes back through the callback interfaces this fragment implements, and each callback
 * redraws the matching widgets. Seat views are tagged with their RoomUser in onSeats, and click
 * and speaking handlers read that tag. Voice-level rings are driven by a shared
 * CircleVoiceController, which onResume starts and onPause stops.
 */
package com.yy.yychat.activity.chatvoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.widget.menu.ActionMenu;
import com.yy.androidlib.widget.menu.MenuAction;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ContextMenuDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.callback.VoiceCallbacks;
import com.yy.yychat.appmodel.domain.ChatRole;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.domain.RoomUser;
import com.yy.yychat.appmodel.domain.Seats;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.appmodel.voice.Speaker;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.MoodResources;
import com.yy.yychat.misc.UserUiUtil;
import com.yy.yychat.proto.ResultType;
import com.yy.yychat.proto.RoomLockBroadcast;
import com.yy.yychat.service.FloatWindowService;
import com.yy.yychat.widget.ScreenScaledPopup;
import com.yy.yychat.widget.dialog.RoomMemberMenu;
import com.yy.yychat.widget.dialog.ShareDialog;
import com.yy.yychat.widget.present.PresentDialog;
import com.yy.yychat.widget.voice.CircleVoiceController;
import com.yy.yychat.widget.voice.CircleVoiceView;
import com.yy.yychat.widget.voice.WaveVoiceView;

import java.util.ArrayList;
import java.util.List;

public class ChatVoiceFragment extends BaseFragment
		implements ChatRoomCallbacks.SpeakerViewCallback,
		ChatRoomCallbacks.EditRoomCallback, ChatRoomCallbacks.KickCallback,
		ChatRoomCallbacks.ChatRoomLockCallback,
		ChatRoomCallbacks.ChatRoomUsersCallback,
		ChatRoomCallbacks.AskSeatCallback, ChatRoomCallbacks.ChatRoomViewCallback,
		ChatRoomCallbacks.SeatsCallback,
		FollowCallbacks.FollowListCallback,
		VoiceCallbacks.VoiceResultCallback, VoiceCallbacks.MicStateCallback,
		VoiceCallbacks.SpeakStateCallback, VoiceCallbacks.VolumeCallback {
	private View rootView;
	private View askSeatPanel;

	private ImageView masterLeaveIcon;

	private ImageView reviewIcon;
	private ImageView reviewFailIcon;

	private CircleVoiceView masterVoiceView;
	private WaveVoiceView masterWaveView;

	private ImageView masterPortrait;
	private TextView masterNameText;

	private TextView handsFreeButton;
	private TextView muteButton;
	private TextView onSeatText;
	private TextView masterSeatText;
	private TextView outSeatText;
	private TextView followButton;
	private TextView visitorCountText;
	private TextView userInRoomText;

	private ImageView moodIcon;
	private ActionMenu moreMenu;
	private View lockIcon;

	/**
	 * Eight seat views, filled in onCreateView; position i matches the manager's seat index i, so
	 * getSeatUserAt(i) and seatViews.get(i) refer to the same seat.
	 */
	private List<View> seatViews;
	private List<Speaker> speakers = new ArrayList<>();
	/**
	 * Maps speaker ids to CircleVoiceView rings: bind and unbind attach views, setValue feeds
	 * volume levels and setActive marks speaking. The master ring is bound in onResume and seat
	 * rings in bindSeatView.
	 */
	private CircleVoiceController voiceLevelController = new CircleVoiceController();

	/**
	 * Set in onResume from the mood icon's current background, so onPause stops the same drawable
	 * that was started.
	 */
	private AnimationDrawable moodAnimation;
	private View masterPanel;
	private Animation slideInAnimation;

	public static ChatVoiceFragment newInstance() {
		return new ChatVoiceFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Every findViewById below depends on this layout, and getRoom() must already return a
		// room here, because its fields are read directly.
		rootView = inflater.inflate(R.layout.fragment_chat_voice, container, false);

		reviewFailIcon = (ImageView) rootView.findViewById(R.id.iv_head_review_fail);
		reviewIcon = (ImageView) rootView.findViewById(R.id.iv_head_review);
		UserUiUtil.updateHeadReview(getRoom().master(), reviewIcon, reviewFailIcon);


		handsFreeButton = (TextView) rootView.findViewById(R.id.tv_hands_free);
		handsFreeButton.setOnClickListener(handsFreeClickListener);

		muteButton = (TextView) rootView.findViewById(R.id.tv_mute);

		// Guests get the disabled mute look from the start; onMicStateChanged may restyle the
		// button later.
		if (MyRoomManager.isGuest()) {
			muteButton.setBackgroundResource(R.drawable.bg_room_btn);
			muteButton.setTextColor(getResources().getColor(R.color.room_mute_disable));
			muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_mute_disable, 0, 0, 0);
		}
		muteButton.setOnClickListener(muteClickListener);

		askSeatPanel = rootView.findViewById(R.id.ll_ask_seat);

		masterSeatText = (TextView) rootView.findViewById(R.id.tv_seat_master);
		onSeatText = (TextView) rootView.findViewById(R.id.tv_seat_on);
		outSeatText = (TextView) rootView.findViewById(R.id.tv_seat_out);

		masterPanel = rootView.findViewById(R.id.ll_master_panel);

		// The initial role comes only from getRoom().master(): MASTER if true, otherwise AUDIT.
		// Seat actions later read the manager's role, which may change after this.
		if (getRoom().master()) {
			AppModelHub.INSTANCE.getVoiceRoomManager().onRoleChanged(ChatRole.CHAT_ROLE_MASTER);
		} else {
			AppModelHub.INSTANCE.getVoiceRoomManager().onRoleChanged(ChatRole.CHAT_ROLE_AUDIT);
		}
		// What the ask-seat panel does depends on role. The master gets a management menu; AUDIT
		// calls askSeat(true, -1); ONSEAT calls askSeat(false, -1); any other role does nothing.
		// These calls pass -1 where a seat click passes its own seat index.
		askSeatPanel.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (!ActivityNavigator.checkLoggedIn(getActivity())) {
					return;
				}
				if (getRoom().master() || (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_MASTER)) {
					// Menu positions are fixed, and the click handler dispatches on them: 0 is
					// batch kick, 1 is edit room, 2 is lock or unlock. Reordering the adds breaks
					// the dispatch below.
					List<ContextMenuDialog.ContextMenuItem> menu = new ArrayList<ContextMenuDialog.ContextMenuItem>();
					menu.add(
							0,
							new ContextMenuDialog.ContextMenuItem(
									getString(R.string.room_batch_kick)));
					menu.add(
							1,
							new ContextMenuDialog.ContextMenuItem(
									getString(R.string.room_modify_room)));

					// Position 2's label follows the current lock state. For an unlocked room it
					// reads "lock", and choosing it calls lockRoom(rid, true).
					if (!getRoom().lock()) {
						menu.add(
								2,
								new ContextMenuDialog.ContextMenuItem(
										getString(R.string.room_lock)));
					} else {
						menu.add(
								2,
								new ContextMenuDialog.ContextMenuItem(
										getString(R.string.room_release_lock)));
					}

					AppModelHub.INSTANCE.getDialogController().showContextMenu(getActivity(), menu,
							new ContextMenuDialog.OnItemClickListener() {
								@Override
								public void onContextMenuDialogItemClick(
										int which,
										ContextMenuDialog.ContextMenuItem item) {
									if (which == 2) {
										// Sends the inverse of the current lock flag. The local
										// flag is only updated when onLockSuccess copies roomLock
										// from the reply.
										AppModelHub.INSTANCE.getVoiceRoomManager().lockRoom(getRoom().rid,
												!getRoom().lock());
									} else if (which == 1) {
										ActivityNavigator.openEditRoom(getActivity());
									} else if (which == 0) {
										// The audit_checkable extra opens the member list in a
										// mode where users can be checked, for batch kicking.
										Intent intent = new Intent(getActivity(), ChatUserActivity.class);
										intent.putExtra("audit_checkable", true);
										startActivity(intent);
									}
								}
							});
				} else if (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_AUDIT) {
					AppModelHub.INSTANCE.getVoiceRoomManager().askSeat(true, -1);
				} else if (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_ONSEAT) {
					AppModelHub.INSTANCE.getVoiceRoomManager().askSeat(false, -1);
				}
			}
		});

		visitorCountText = (TextView) rootView.findViewById(R.id.tv_count);
		// Page 1 of ChatVoiceActivity is opened only when the host is that activity; any other
		// host ignores the tap.
		visitorCountText.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (getActivity() instanceof ChatVoiceActivity) {
					((ChatVoiceActivity) getActivity()).selectPage(1);
				}
			}
		});
		updateVisitorCount();

		userInRoomText = (TextView) rootView.findViewById(R.id.tv_user_in_room);
		// Starts empty; inRoomBroadcast fills it when someone enters or leaves.
		userInRoomText.setText("");
		userInRoomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		moodIcon = (ImageView) rootView.findViewById(R.id.iv_mood);
		// The background must be an AnimationDrawable, because onResume casts it to one to start
		// the mood animation.
		moodIcon.setBackgroundResource(MoodResources
				.getMoodAnimation(getRoom().mood));

		masterNameText = (TextView) rootView.findViewById(R.id.tv_master_name);
		String masterName = getRoom().userName;
		// A null or empty room user name falls back to the default master name string.
		if (TextUtils.isEmpty(masterName)) {
			masterName = getString(R.string.room_master_default_name);
		}
		masterNameText.setText(masterName);

		masterLeaveIcon = (ImageView) rootView.findViewById(R.id.iv_master_leave);
		masterVoiceView = (CircleVoiceView) rootView.findViewById(R.id.cv_master_voice);
		// showTrack on the master ring; the ring is bound to the master uid later, in onResume.
		masterVoiceView.showTrack();

		masterWaveView = (WaveVoiceView) rootView.findViewById(R.id.wv_master_voice);

		masterPortrait = (ImageView) rootView.findViewById(R.id.iv_master_portrait);
		masterPortrait.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The present dialog shows the master and leads on to the profile.
				AppModelHub.INSTANCE.getDialogController().showDialog(getActivity(), PresentDialog.newInstance(getRoom(), null));
			}
		});

		masterPortrait.setOnLongClickListener(new View.OnLongClickListener() {
			// Long press on the master portrait opens the member menu only for non-masters. The
			// RoomUser is built with just the master uid. Returning true consumes the long press,
			// so the normal click (present dialog) does not also fire.
			@Override public boolean onLongClick(View v) {
				if (!getRoom().master()) {
					User user = new User();
					user.uid = getRoom().uid;
					RoomUser roomUser = new RoomUser();
					roomUser.user = user;
					new RoomMemberMenu(getActivity(), roomUser, getRoom()).showMenu();
				}
				return true;
			}
		});

		// follow button.
		followButton = (TextView) rootView.findViewById(R.id.tv_follow);
		// Hidden for the master, because following is only offered toward the room's master.
		if (getRoom().master()) {
			followButton.setVisibility(View.GONE);
		} else {
			followButton.setVisibility(View.VISIBLE);
			followButton.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (ActivityNavigator.checkLoggedIn(getActivity())) {
						// Toggles on the follow manager's current state, then shows a progress
						// dialog that onSuccess later dismisses. The button is redrawn right away
						// from isFollow and again in onFollowList.
						if (!AppModelHub.INSTANCE.getFollowManager()
								.isFollow(getRoom().uid)) {
							AppModelHub.INSTANCE.getFollowManager().addFollow(getRoom().uid);
						} else {
							AppModelHub.INSTANCE.getFollowManager().cancelFollow(
									getRoom().uid);
						}
						AppModelHub.INSTANCE.getDialogController().showProgressRes(getActivity(), R.string.please_wait);
						updateFollowButton();
					}
				}
			});

			updateFollowButton();
		}

		// lock view.
		lockIcon = rootView.findViewById(R.id.iv_lock);
		if (getRoom().lock()) {
			lockIcon.setVisibility(View.VISIBLE);
		} else {
			lockIcon.setVisibility(View.GONE);
		}

		// 8 places.
		seatViews = new ArrayList<View>();

		View item1 = rootView.findViewById(R.id.rl_item_1);
		seatViews.add(item1);

		View item2 = rootView.findViewById(R.id.rl_item_2);
		seatViews.add(item2);

		View item3 = rootView.findViewById(R.id.rl_item_3);
		seatViews.add(item3);

		View item4 = rootView.findViewById(R.id.rl_item_4);
		seatViews.add(item4);

		View item5 = rootView.findViewById(R.id.rl_item_5);
		seatViews.add(item5);

		View item6 = rootView.findViewById(R.id.rl_item_6);
		seatViews.add(item6);

		View item7 = rootView.findViewById(R.id.rl_item_7);
		seatViews.add(item7);

		View item8 = rootView.findViewById(R.id.rl_item_8);
		seatViews.add(item8);

		// Each of the eight listeners captures its own final index, so an empty seat asks for that
		// exact seat.
		for (int i = 0; i < 8; ++i) {
			View place = seatViews.get(i);
			final int index = i;
			place.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// A tag is set only by onSeats. A tagged seat is occupied, and the tap opens
					// the profile (non-master) or the member menu (master); a tag with uid 0 or
					// less is ignored.
					if (v.getTag() != null) {
						final RoomUser user = (RoomUser) v.getTag();
						Logger.debug(this, "handleClickPortrait user: %d",
								user.getUid());
						if (user.getUid() > 0) {
							if (!getRoom().master()) {
								ActivityNavigator.openProfile(getActivity(), user.getUid());
							} else {
								new RoomMemberMenu(getActivity(), user, getRoom()).showMenu();
							}
						}
					} else {
						// A seat request is sent only for a logged-in non-master whose role is
						// AUDIT or ONSEAT. In every other case, including a failed login check,
						// the toasts below explain why no request was sent.
						boolean on_seat_available = false;
						if (ActivityNavigator.checkLoggedIn(getActivity())) {
							if (!getRoom().master()
									&& ((AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_AUDIT)
									|| (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_ONSEAT))) {
								on_seat_available = true;
								AppModelHub.INSTANCE.getVoiceRoomManager().askSeat(true, index);
							}
						}

						if (!on_seat_available) {
							if (getRoom().master()) {
								ToastUtil.showStringRes(getActivity(), R.string.room_on_seat_master);
							} else {
								// WAITSEAT means a request is already pending. DISABLE shows "seat
								// full" only when the manager reports exactly 8 seats; any other
								// DISABLE case shows no toast.
								if (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_WAITSEAT) {
									ToastUtil.showStringRes(getActivity(), R.string.room_not_to_catch_seat);
								} else if (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_DISABLE) {
									if (AppModelHub.INSTANCE.getVoiceRoomManager().getSeats().size() == 8) {
										ToastUtil.showStringRes(getActivity(), R.string.room_error_seat_full);
									}
								}
							}
						}
					}
				}
			});
			// Each seat starts visually empty until onSeats or updateSeatViews binds it.
			clearSeatView(place);
		}

		slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);

		// Tells the title owner to refresh with argument 0; onEditSuccess sends the same call
		// after an edit.
		EventBus.INSTANCE.getCallback(ChatRoomCallbacks.TitleCallback.class).updateTitle(0);

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 1 is the id that onOptionsItemSelected checks for.
		menu.add(0, 1, 1, R.string.more)
				.setIcon(R.drawable.icon_more)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// The popup is built once, on first use, and reused; actions are not rebuilt on later
			// taps.
			if (moreMenu == null) {
				moreMenu = new ScreenScaledPopup(getSherlockActivity());
				moreMenu.addAction(new MenuAction(R.string.room_report_room) {
					@Override public void execute() {
						ActivityNavigator.openReportChatVoice(getActivity(),
								getRoom().uid, getRoom().rid);
					}

					// Report is hidden for the room master.
					@Override public boolean isVisible() {
						return !getRoom().master();
					}
				});
				moreMenu.addAction(new MenuAction(R.string.room_share) {
					@Override public void execute() {
						ShareDialog.newInstance(getRoom().rid, getRoom().head).show(getActivity());
					}
				});
				moreMenu.addAction(new MenuAction(R.string.room_mini) {
					@Override public void execute() {
						// The floating window (type 1, chat room) leads back while the room runs on.
						getActivity().startService(new Intent(getActivity(), FloatWindowService.class).putExtra("type", 1));
						// Finishes this screen after starting the floating window. finishChatVoice
						// dismisses dialogs itself when the activity is present, and
						// releaseRoomService dismisses them again.
						finishChatVoice();
						releaseRoomService();
					}
				});
			}

			moreMenu.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadRoomBackground(String url) {
		// An empty or null URL leaves the panel's current background untouched.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.preload(url,
					new ImageLoadingListener() {
						@Override public void onLoadingStarted(String s, View view) {
						}

						@Override public void onLoadingFailed(String s, View view, FailReason failReason) {
							// Loading is asynchronous and may finish after the fragment is
							// detached; isAdded guards getResources() and the view update.
							if (masterPanel != null && isAdded()) {
								// On failure the panel falls back to the default room background.
								masterPanel.setBackgroundResource(R.drawable.room_bg);
							}

						}

						@Override public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							if (masterPanel != null && isAdded()) {
								masterPanel.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
							}
						}

						@Override public void onLoadingCancelled(String s, View view) {
						}
					});
		}
	}

	/**
	 * Text and icon reflect only the follow manager's current isFollow answer for the master uid,
	 * so this can be called any number of times.
	 */
	final void updateFollowButton() {
		if (AppModelHub.INSTANCE.getFollowManager().isFollow(getRoom().uid)) {
			followButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.room_follow_on, 0, 0, 0);
			followButton.setText(R.string.room_followed);
		} else {
			followButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.room_follow, 0, 0, 0);
			followButton.setText(R.string.room_follow);
		}
	}

	/**
	 * Static and uncached: each call returns the manager's current room, so writes to its fields,
	 * such as roomLock or mood, are visible to every later call.
	 */
	static ChatRoom getRoom() {
		return AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom();
	}

	@Override
	public void onLockSuccess(ChatRoom room) {
		// The reply's lock flag is copied into the current room first, so the toast below, the
		// next menu label and lockRoom's inverse all see the new state. The lock icon is changed
		// only by onLockBroadcast and updateRoomView.
		getRoom().roomLock = room.roomLock;
		if (getRoom().lock()) {
			ToastUtil.showStringRes(getActivity(), R.string.room_lock_success);
		} else {
			ToastUtil.showStringRes(getActivity(), R.string.room_release_lock_success);
		}
	}

	@Override
	public void onLockFail(String r) {
		// No state was changed, so the failure message is chosen from the room's current lock
		// flag, and the reason string r is appended after a colon.
		if (getRoom().lock()) {
			ToastUtil.show(getActivity(), getString(R.string.room_lock_fail) + ": " + r);
		} else {
			ToastUtil.show(getActivity(), getString(R.string.room_release_lock_fail) + ": " + r);
		}
	}

	@Override
	public void onLockBroadcast(RoomLockBroadcast broadcast) {
		// Only the icon follows the broadcast; the room's roomLock field is left as it is.
		if (broadcast.lock_or_not) {
			lockIcon.setVisibility(View.VISIBLE);
		} else {
			lockIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// A valid room whose channel is not yet joined shows a loading dialog. Cancelling that
		// dialog finishes the screen.
		if (AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().valid() && !AppModelHub.INSTANCE.getVoiceRoomManager().hasJoinedChannel()) {
			AppModelHub.INSTANCE.getDialogController().showLoading(getActivity(), new DialogInterface.OnCancelListener() {
				@Override public void onCancel(DialogInterface dialog) {
					finishChatVoice();
				}
			});
		}

		// Started here and stopped in onPause, so volume and speaking updates reach the rings only
		// while the screen is in the foreground. The master ring is re-bound to the master uid on
		// each resume.
		voiceLevelController.start3();
		voiceLevelController.bind(getRoom().uid, masterVoiceView);
		AppModelHub.INSTANCE.getVoiceRoomManager()
				.refreshRoomState();
		updateRoomView(AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom());

		// Re-read on every resume because onEditSuccess may have replaced the mood background
		// since the last one.
		moodAnimation = (AnimationDrawable) moodIcon.getBackground();
		if (moodAnimation != null) {
			moodAnimation.start();
		}
	}

	@Override public void onPause() {
		// Reverses onResume: stops the mood animation, clears the master ring and wave, and stops
		// the level controller.
		if (moodAnimation != null) {
			moodAnimation.stop();
		}
		masterVoiceView.reset();
		masterWaveView.stop();
		voiceLevelController.stop();
		super.onPause();
	}

	@Override
	public void onSpeakStateChanged() {
		// Seats without a RoomUser tag are skipped by refreshSpeakingState, so only seats filled
		// through onSeats have their speaking state updated here.
		for (View seat : seatViews) {
			refreshSpeakingState(seat);
		}

		// The master's speaking state drives both the master ring (through the controller) and the
		// wave animation.
		if (AppModelHub.INSTANCE.getVoiceRoomManager().isSpeaking(getRoom().uid)) {
			voiceLevelController.setActive(getRoom().uid, true);
			masterWaveView.start2();
		} else {
			voiceLevelController.setActive(getRoom().uid, false);
			masterWaveView.stop();
		}
	}

	private void refreshSpeakingState(View seat) {
		// Reads the tag set by onSeats. An untagged seat, or a uid of 0 or less, is left
		// unchanged.
		final RoomUser user = (RoomUser) seat.getTag();
		if (user != null && user.getUid() > 0) {
			if (AppModelHub.INSTANCE.getVoiceRoomManager().isSpeaking(user.getUid())) {
				voiceLevelController.setActive(user.getUid(), true);
			} else {
				voiceLevelController.setActive(user.getUid(), false);
			}
		}
	}

	@Override
	public void onMicStateChanged() {
		// Three looks: mic on gives the "on" style. Mic off with the room master or ONSEAT role
		// gives the pressed "off" style, because that user could unmute. Mic off for anyone else
		// gives the disabled style.
		if (AppModelHub.INSTANCE.getVoiceRoomManager().isMicOn()) {
			muteButton.setBackgroundResource(R.drawable.bg_room_btn);
			muteButton.setTextColor(getResources().getColor(R.color.room_mute_on));
			muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_mute, 0, 0, 0);
		} else {
			boolean disable = !(getRoom().master()
					|| (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_ONSEAT));
			if (disable) {
				muteButton.setBackgroundResource(R.drawable.bg_room_btn);
				muteButton.setTextColor(getResources().getColor(R.color.room_mute_disable));
				muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_mute_disable, 0, 0, 0);
			} else {
				muteButton.setBackgroundResource(R.drawable.bg_room_btn_pressed);
				muteButton.setTextColor(getResources().getColor(R.color.room_mute_off));
				muteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_mute_off, 0, 0, 0);
			}
		}
	}

	private void updateVisitorCount() {
		// The visitor count is formatted from the room's roomUsers field into the
		// room_visitor_count string.
		visitorCountText.setText(getString(R.string.room_visitor_count, getRoom().roomUsers));
	}

	@Override
	public void onVolumeChange(int speaker, int level) {
        // Routes the level to whichever ring the controller has bound for this speaker id; ids
        // with no bound ring have no view to update.
        voiceLevelController.setValue(speaker, level);
	}

	@Override
	public void queryUsersAck(List<User> users) {
		// Copies fetched profiles into the manager's seat entries and rebinds the views. Users
		// with uid 0 or less, and users not found on any seat (index -1), are skipped.
		for (User user : users) {
			if (user.uid > 0) {
				int index = findSeatIndex(user.uid);
				if (isValidSeatIndex(index)) {
					AppModelHub.INSTANCE.getVoiceRoomManager().getSeatUserAt(index).user = user;
					bindSeatView(seatViews.get(index), AppModelHub.INSTANCE.getVoiceRoomManager().getSeatUserAt(index));
				}
			}
		}
	}

	@Override
	public void queryUsersAckFail(List<Integer> uids) {
		// On a failed lookup the seat is still rebound with the data it already has, so a missing
		// userName shows as an empty name.
		for (Integer uid : uids) {
			if (uid > 0) {
				int index = findSeatIndex(uid);
				if (isValidSeatIndex(index)) {
					bindSeatView(seatViews.get(index), AppModelHub.INSTANCE.getVoiceRoomManager().getSeatUserAt(index));
				}
			}
		}
	}

	@Override
	public void updateSeatViews(List<RoomUser> users) {
		// Null or empty input keeps the current seat views. Otherwise users must hold at least as
		// many entries as there are seat views, in seat order. This path does not set the view
		// tags.
		if (users == null || users.isEmpty()) {
			return;
		}

		for (int i = 0; i < seatViews.size(); ++i) {
			RoomUser user = users.get(i);
			View place = seatViews.get(i);
			if (user.getUid() > 0) {
				bindSeatView(place, user);
			} else {
				clearSeatView(place);
			}
		}
	}

	@Override
	public void onSeats(Seats seats) {
		// Seats.getAt(i) drives both the tag and the view. A null entry clears both, which makes
		// the seat count as empty for clicks and speaking refreshes.
		for (int i = 0; i < seatViews.size(); ++i) {
			View place = seatViews.get(i);
			RoomUser user = seats.getAt(i);
			if (user == null) {
				place.setTag(null);
				clearSeatView(place);
			} else {
				place.setTag(user);
				bindSeatView(place, user);
			}
		}
	}

	private void bindSeatView(View place, RoomUser user) {
		// A null user leaves the view untouched, while uid 0 clears it; only a positive uid fills
		// name, head, ring and mute marker.
		if (user == null) {
			return;
		}
		if (user.getUid() == 0) {
			clearSeatView(place);
		} else {
			Logger.debug(this, "updateSeatView: %s ",
					user.getUid());
			TextView nameView = (TextView) place.findViewById(R.id.tv_text);
			nameView.setVisibility(View.VISIBLE);
			// A name defaults to an empty string when the profile or its userName is still
			// missing, for example before queryUsersAck arrives.
			String name = "";
			if (user.user != null && user.user.userName != null) {
				name = user.user.userName;
			}
			// For the local user the head image and review icons come from the user's own data
			// rather than the seat entry, so they track the user's own profile.
			boolean is_self = (user.getUid() == MyRoomManager.getMyUid());
			UserUiUtil.updateHeadReview(is_self, place.findViewById(R.id.iv_head_review), place.findViewById(R.id.iv_head_review_fail));
			nameView.setText(name);

			ImageView iconView = (ImageView) place.findViewById(R.id.iv_icon);
			String url = user.head();
			if (is_self) {
				ImageLoader.displayCircle(iconView, MyRoomManager.INSTANCE.getMyUser().head());
			} else {
				ImageLoader.displayCircle(iconView, url);
			}

			CircleVoiceView voiceView = (CircleVoiceView) place.findViewById(R.id.cv_voice);
			// Binds this seat's ring to the uid so onVolumeChange and setActive reach it;
			// clearSeatView unbinds it again.
			voiceLevelController.bind(user.getUid(), voiceView);

			// For a forbidden user the speaker-off mark is shown and the manager is told speaking
			// stopped, before refreshSpeakingState queries isSpeaking.
			if (user.isForbid()) {
				place.findViewById(R.id.iv_speaker_off).setVisibility(View.VISIBLE);
				AppModelHub.INSTANCE.getVoiceRoomManager().setSpeakingStopped(user.getUid());
			} else {
				place.findViewById(R.id.iv_speaker_off).setVisibility(View.GONE);
			}
			refreshSpeakingState(place);
		}
	}

	private void clearSeatView(View place) {
		((CircleVoiceView) place.findViewById(R.id.cv_voice)).reset();
		TextView nameText = (TextView) place.findViewById(R.id.tv_text);
		nameText.setText("");
		nameText.setVisibility(View.GONE);
		UserUiUtil.updateHeadReview(false, place.findViewById(R.id.iv_head_review), place.findViewById(R.id.iv_head_review_fail));
		CircleVoiceView voiceView = (CircleVoiceView) place.findViewById(R.id.cv_voice);
		// Unbinding keeps later volume updates from lighting an empty seat's ring. The tag is not
		// changed here; onSeats manages it.
		voiceLevelController.unbind(voiceView);
		ImageView iconView = (ImageView) place.findViewById(R.id.iv_icon);
		ImageLoader.displayPlaceholder(iconView);
		place.findViewById(R.id.iv_speaker_off).setVisibility(View.GONE);
	}

	static void releaseRoomService() {
		// Only dismisses the dialog controller's current dialog; it has no other side effects.
		AppModelHub.INSTANCE.getDialogController().dismissDialog();
	}

	@Override
	public void updateRoleView(ChatRole role, long time) {
		// Only non-masters see the on/out seat switch, and role picks which half is highlighted.
		// For the master, or when role is MASTER, only the master seat label is shown.
		if ((role != ChatRole.CHAT_ROLE_MASTER) && (!getRoom().master())) {
			// AUDIT highlights the out-seat half and labels the other half with the ask-seat text.
			if (role == ChatRole.CHAT_ROLE_AUDIT) {
				masterSeatText.setVisibility(View.GONE);
				onSeatText.setVisibility(View.VISIBLE);
				outSeatText.setVisibility(View.VISIBLE);
				outSeatText.setBackgroundResource(R.drawable.room_ask_seat_selected);
				outSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_selected));
				outSeatText.setTextColor(getResources()
						.getColor(R.color.room_white));

				onSeatText.setBackgroundDrawable(null);
				onSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_unselected));
				onSeatText.setTextColor(getResources()
						.getColor(R.color.room_text));
				onSeatText.setText(getString(R.string.room_ask_seat));
			} else if (role == ChatRole.CHAT_ROLE_WAITSEAT) {
				masterSeatText.setVisibility(View.GONE);
				onSeatText.setVisibility(View.VISIBLE);
				outSeatText.setVisibility(View.VISIBLE);
				outSeatText.setBackgroundResource(R.drawable.room_ask_seat_selected);
				outSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_selected));
				outSeatText.setTextColor(getResources()
						.getColor(R.color.room_white));

				onSeatText.setBackgroundDrawable(null);
				onSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_unselected));
				onSeatText.setTextColor(getResources().getColor(R.color.room_text));
				// During WAITSEAT the on-seat half shows the time followed by S, so a time of 15
				// reads "15S". Later calls with a new time update the count.
				onSeatText.setText(time + "S");
			} else if (role == ChatRole.CHAT_ROLE_ONSEAT) {
				// ONSEAT reverses the highlight: the on-seat half is selected and the out-seat
				// half is plain.
				masterSeatText.setVisibility(View.GONE);
				onSeatText.setVisibility(View.VISIBLE);
				outSeatText.setVisibility(View.VISIBLE);

				onSeatText.setBackgroundResource(R.drawable.room_ask_seat_selected);
				onSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_selected));
				onSeatText.setTextColor(getResources()
						.getColor(R.color.room_white));

				outSeatText.setBackgroundDrawable(null);
				outSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_unselected));
				outSeatText.setTextColor(getResources().getColor(R.color.room_text));

				onSeatText.setText(getString(R.string.room_ask_seat));
			} else {
				// Any other role looks like AUDIT, but the ask-seat text uses the disabled colour.
				masterSeatText.setVisibility(View.GONE);
				onSeatText.setVisibility(View.VISIBLE);
				outSeatText.setVisibility(View.VISIBLE);
				outSeatText.setBackgroundResource(R.drawable.room_ask_seat_selected);
				outSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_selected));
				outSeatText.setTextColor(getResources()
						.getColor(R.color.room_white));

				onSeatText.setBackgroundDrawable(null);
				onSeatText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(R.dimen.room_seat_unselected));
				onSeatText.setTextColor(getResources()
						.getColor(R.color.room_text_disable));
				onSeatText.setText(getString(R.string.room_ask_seat));
			}
		} else {
			masterSeatText.setVisibility(View.VISIBLE);
			onSeatText.setVisibility(View.GONE);
			outSeatText.setVisibility(View.GONE);
		}
	}

	@Override
	public void inRoomBroadcast(User user, boolean enter) {
		// A null user clears the ticker text, icon and animation.
		if (user == null) {
			userInRoomText.setText("");
			userInRoomText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			userInRoomText.clearAnimation();
		} else if (enter) {
			// Guests are shown with the generic guest label. String.valueOf turns a null userName
			// into the text "null" instead of throwing.
			String name = user.guest() ? getString(R.string.room_guest) : user.userName;
			userInRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_notify, 0, 0, 0);
			userInRoomText.startAnimation(slideInAnimation);
			// concat keeps the colour span of the tip
			userInRoomText.setText(TextUtils.concat(String.valueOf(name),
					Html.fromHtml("<font color=#66000000>" + getString(R.string.room_in_room_tip) + "</font>")));
		} else {
			String name = user.guest() ? getString(R.string.room_guest) : user.userName;
			userInRoomText.startAnimation(slideInAnimation);
			userInRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_notify, 0, 0, 0);
			userInRoomText.setText(TextUtils.concat(String.valueOf(name),
					Html.fromHtml("<font color=#66000000>" + getString(R.string.room_out_room_tip) + "</font>")));
		}
	}

	@Override
	public void updateRoomView(ChatRoom room) {
		// A null room or an invalid current room finishes the screen, so callers may pass whatever
		// the manager holds.
		if (room != null && AppModelHub.INSTANCE.getVoiceRoomManager().getCurrentRoom().valid()) {
			// master.
			User master = MyRoomManager.INSTANCE.getMyUser();
			UserUiUtil.updateHeadReview(room.master(), reviewIcon, reviewFailIcon);
			// The room master sees their own head from MyRoomManager, and everyone else sees the
			// room's head. The same URL is also used for the panel background.
			if (room.master()) {
				ImageLoader.displayCircle(masterPortrait, master.head());
				loadRoomBackground(master.head());
			} else {
				ImageLoader.displayCircle(masterPortrait, getRoom().head);
				loadRoomBackground(getRoom().head);
			}

			// The leave icon is hidden for the room master and whenever masterOnline() is true.
			// When it is shown, the master wave and ring are also stopped and reset.
			boolean master_leave = room.masterOnline();
			if (getRoom().master() || master_leave) {
				masterLeaveIcon.setVisibility(View.GONE);
			} else {
				masterLeaveIcon.setVisibility(View.VISIBLE);
				masterWaveView.stop();
				masterVoiceView.reset();
			}

			if (room.lock()) {
				lockIcon.setVisibility(View.VISIBLE);
			} else {
				lockIcon.setVisibility(View.GONE);
			}

			updateVisitorCount();
		} else {
			finishChatVoice();
		}
	}

	@Override
	public void speakerViewChange() {
		// State is read from the system AudioManager each time, so the button follows the real
		// speakerphone state rather than a stored flag.
		if (((AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn()) {
			handsFreeButton
					.setBackgroundResource(R.drawable.bg_room_btn_pressed);
			handsFreeButton.setTextColor(getResources().getColor(
					R.color.room_hands_free_on));
			handsFreeButton
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.room_hands_free_on, 0, 0, 0);
		} else {
			handsFreeButton.setBackgroundResource(R.drawable.bg_room_btn);
			handsFreeButton.setTextColor(getResources().getColor(
					R.color.room_hands_free_off));
			handsFreeButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.room_hands_free, 0, 0, 0);
		}
	}

	@Override
	public void onKickSelf() {

	}

	@Override
	public void onKickMasterSelf() {
	}

	@Override
	public void onKickOutAck(ResultType result) {
		// Only RESULT_TYPE_OK counts as success; every other result shows the failure toast.
		if (result == ResultType.RESULT_TYPE_OK) {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_success);
		} else {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_fail);
		}
	}

	@Override
	public void onKickOutAllTouristAck(ResultType result) {

	}

	@Override
	public void onKickMultiUserAck(ResultType result) {
		// KICK_PARTIAL_OK gets its own message; any result other than OK or partial OK counts as
		// failure.
		if (result == ResultType.RESULT_TYPE_OK) {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_success);
		} else if (result == ResultType.RESULT_TYPE_KICK_PARTIAL_OK) {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_partial_success);
		} else {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_fail);
		}
	}

	@Override
	public void onKickOutOfSeatAck(ResultType result) {
		if (result == ResultType.RESULT_TYPE_OK) {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_out_of_seat_success);
		} else {
			ToastUtil.showStringRes(getActivity(), R.string.room_kick_out_of_seat_fail);
		}
	}

	@Override
	public void onFollowList(List<User> users) {
		// The fetched list is not used directly; isFollow is queried again for the master uid.
		updateFollowButton();
	}

	@Override
	public void onFollowListFail() {

	}

	public final void finishChatVoice() {
		Logger.info(this, "ChatVoiceActivity finish.");
		// Callbacks may arrive after the fragment is detached. With no activity, nothing is
		// finished and no dialog is dismissed.
		if (getActivity() != null) {
			getActivity().finish();
			releaseRoomService();
		}
	}

	private View.OnClickListener muteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!ActivityNavigator.checkLoggedIn(getActivity())) {
				return;
			}

			// The mic can be toggled only by the room master or a MASTER or ONSEAT role, and only
			// when not forbidden. Others get the "not on seat" toast, and the mic state is left
			// unchanged.
			if (getRoom().master() || (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_MASTER) || (AppModelHub.INSTANCE.getVoiceRoomManager().getChatRole() == ChatRole.CHAT_ROLE_ONSEAT)) {
				if (AppModelHub.INSTANCE.getVoiceRoomManager().isSelfForbidden()) {
					ToastUtil.showStringRes(getActivity(),
							R.string.room_mute_forbid_speak);
				} else {
					AppModelHub.INSTANCE.getVoiceRoomManager().toggleMic();
				}
			} else {
				ToastUtil.showStringRes(getActivity(),
						R.string.room_mute_not_seat);
			}
		}
	};

	private View.OnClickListener handsFreeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only asks the manager to toggle; the button is redrawn when speakerViewChange is
			// called.
			AppModelHub.INSTANCE.getVoiceRoomManager().toggleHandsFree();
		}
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers destruction before onCreateView assigned the view.
		if (masterVoiceView != null) {
			masterVoiceView.reset();
		}
	}

	@Override
	public void onAskSeatAckFail(ResultType type, int errorHint) {
		// Failures are only shown to non-masters. errorHint is used as a string resource id.
		if (!getRoom().master()) {
			ToastUtil.showStringRes(getActivity(), errorHint);
		}
	}

	/**
	 * Linear scan of the eight manager seats. It returns -1 for a uid of 0 or less, or when the
	 * uid is not seated; callers check the result with isValidSeatIndex.
	 */
	private static int findSeatIndex(int uid) {
		if (uid > 0) {
			for (int i = 0; i < 8; ++i) {
				if (AppModelHub.INSTANCE.getVoiceRoomManager().getSeatUserAt(i).getUid() == uid) {
					return i;
				}
			}
		}
		return -1;
	}

	private static boolean isValidSeatIndex(int index) {
		// Valid seat positions run from 0 to 7, matching the eight seat views.
		return (index >= 0) && (index < 8);
	}

	@Override
	public void onSuccess() {
		// Closes any progress dialog, such as the one the follow button shows.
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();
	}

	@Override
	public void onEditSuccess(ChatRoom room) {
		EventBus.INSTANCE.getCallback(ChatRoomCallbacks.TitleCallback.class).updateTitle(0);

		// The new mood is copied from MyRoomManager's room into the current room and applied to
		// the icon. The mood animation held in moodAnimation still refers to the old drawable
		// until onResume reads the background again.
		getRoom().mood = MyRoomManager.INSTANCE.getRoom().mood;
		moodIcon.setBackgroundResource(MoodResources.getMoodAnimation(
				MyRoomManager.INSTANCE.getRoom().mood));
	}

	@Override
	public void onEditFail(String r) {
	}

	@Override
	public void onError(int err) {
		// Any open dialog is dismissed first. err is a string resource id shown as the message,
		// and confirming it closes the screen; the negative button does nothing.
		releaseRoomService();
		AppModelHub.INSTANCE.getDialogController().showConfirmDialogWithListener(getActivity(), null, getString(R.string.conform), getString(err), new AlertDialogHelper.AlertDialogListener() {
			@Override public void onPositiveButtonClicked(int id) {
				finishChatVoice();
			}

			@Override public void onNegativeButtonClicked(int id) {
			}
		});
	}
}
