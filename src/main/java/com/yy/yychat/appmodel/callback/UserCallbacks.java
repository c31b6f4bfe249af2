/*
 * Listener contracts for profile edits, login results, single and list user loads, account
 * creation and head changes. UserManager sends LoginResultCallback, UserCallback and
 * UserListCallback calls through the EventBus.
 */
package com.yy.yychat.appmodel.callback;

import com.yy.yychat.appmodel.domain.User;

import java.util.List;

public interface UserCallbacks {
	interface ModifyUserCallback {
		void onModifyUserSuccess(User user);

		void onModifyUserFail(String msg);
	}

	interface LoginResultCallback {
		void onSuccessWithInfo();

		void onSuccessNoInfo();

		void onError(int result, String msg);
	}

	interface UserCallback {
		void onUser(User user);

		void onUserFail();
	}

	interface UserListCallback {
		void onUser(List<User> user);

		void onUserFail();
	}

	interface CreateUserCallback {
		void onCreateUserSuccess();

		void onCreateUserFailed(String msg);
	}

	interface HeadCallback {
		void onChangeHeadSuccess(String result);

		void onChangeHeadFailed();
	}
}
