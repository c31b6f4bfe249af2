/*
 * Listener contracts for following, fans and the block list: list loads, follow and unfollow
 * results, block changes, fan notices and counts.
 */
package com.yy.yychat.appmodel.callback;

import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public interface FollowCallbacks {
	interface FollowUpdateCallback {
		void onUpdate();
	}

	interface FanNotifyCallback {
		void onUpdate();

		void onNewFanNotify(int uid);
	}

	interface FollowListCallback {
		void onFollowList(List<User> users);

		void onFollowListFail();
	}

	interface FanListCallback {
		void onFanList(List<User> users);

		void onFanListFail();
	}

	interface BlackListCallback {
		void onBlackList(List<User> users);

		void onBlackListFail();
	}

	/**
	 * Each of the four methods carries the uid it applies to.
	 */
	interface BlackCallback {
		void onAddBlackSuccess(int uid);

		void onCancelBlackSuccess(int uid);

		void onAddBlackFail(int uid);

		void onCancelBlackFail(int uid);
	}

	interface FollowCallback {
		void onFollowSuccess(int uid);

		void onFollowFail(int uid);
	}

	interface UnFollowCallback {
		void onUnFollowSuccess(int uid);

		void onUnFollowFail(int uid);
	}

	/**
	 * Delivers the fan count and the follow count together in one call.
	 */
	interface FanCountCallback {
		void onFanCount(int fanCount, int followCount);
	}
}
