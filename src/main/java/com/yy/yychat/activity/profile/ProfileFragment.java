/*
 * Shows the signed-in user's own summary (portrait, name, own room id) and links to the black
 * list, recent visits, settings and profile editing. onResume rereads the user and room from
 * MyRoomManager, so edits made on other screens show when the fragment returns. The snapshot and
 * update callbacks only show or hide updateTipView.
 */
package com.yy.yychat.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.callback.SnapshotCallbacks;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.UserUiUtil;

public class ProfileFragment extends BaseFragment implements SnapshotCallbacks.SnapshotListener {

	private ImageView portraitView;
	private TextView userNameView;
	private TextView roomIdView;
	private ImageView headReviewFailView;
	private ImageView headReviewView;
	private ImageView updateTipView;
	private User user;

	public static ProfileFragment newInstance() {
		ProfileFragment fragment = new ProfileFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_profile, null);
		portraitView = (ImageView) view.findViewById(R.id.iv_portrait);
		userNameView = (TextView) view.findViewById(R.id.tv_user_name);
		roomIdView = (TextView) view.findViewById(R.id.tv_room_id);
		updateTipView = (ImageView) view.findViewById(R.id.iv_show_update_tip);
		headReviewView = (ImageView) view.findViewById(R.id.iv_head_review);
		headReviewFailView = (ImageView) view.findViewById(R.id.iv_head_review_fail);
		view.findViewById(R.id.tv_black).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.openBlackList(getActivity());
			}
		});
		view.findViewById(R.id.tv_recent_visit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.openRecentVisits(getActivity());

			}
		});
		view.findViewById(R.id.rl_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openSettings(getActivity());
			}
		});
		view.findViewById(R.id.rl_profile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openModifyProfile(getActivity());
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		// Read again on every resume rather than cached from onCreateView, so a changed name or
		// portrait shows up.
		user = MyRoomManager.INSTANCE.getMyUser();
		userNameView.setText(user.userName);
		// The head-review state is shown as "self" when the stored user's uid equals
		// MyRoomManager.getMyUid().
		UserUiUtil.updateHeadReview(user != null && user.uid == MyRoomManager.getMyUid(), headReviewView, headReviewFailView);
		ImageLoader.displayCircle(portraitView, user.head());

		// With a room its rid is formatted into the room_id string; without one a fixed text is
		// shown.
		if (MyRoomManager.INSTANCE.hasRoom()) {
			int rid = MyRoomManager.INSTANCE.getRoom().rid;
			roomIdView.setText(getString(R.string.room_id, rid));
		} else {
			roomIdView.setText(R.string.room_no_create_room);
		}
		super.onResume();
	}

	@Override
	public void onSnapshot(int uid, String path) {
		// A snapshot or an update URL shows the tip; only onUpdateNoNeed hides it again, and
		// onUpdateError leaves it as it is.
		updateTipView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpdateAPkUrl() {
		updateTipView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onUpdateError() {

	}

	@Override
	public void onUpdateNoNeed() {
		updateTipView.setVisibility(View.GONE);
	}
}
