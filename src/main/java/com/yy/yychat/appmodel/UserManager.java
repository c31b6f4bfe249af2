/*
 * Loads user profiles through a UserRepository and turns the results, and login outcomes, into
 * EventBus callbacks. setRepository must be called before any load, get or updateHead call,
 * because they all use the repository field directly. As a LoginCallback.Result, a successful
 * login triggers a load of the user's own room user, and the answer is reported as a login with
 * info, a login without info, or an error.
 */
package com.yy.yychat.appmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;

import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;
import com.yy.app.appmodel.BaseModel;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.callback.UserCallbacks.LoginResultCallback;
import com.yy.yychat.appmodel.callback.UserCallbacks.UserCallback;
import com.yy.yychat.appmodel.callback.UserCallbacks.UserListCallback;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.appmodel.repository.UserRepository;

import java.util.List;

@SuppressLint("UseSparseArrays")
public final class UserManager extends BaseModel implements LoginCallback.Result {
	private UserRepository repository;

	@Override
	public final void attach(Application application, Handler h) {
		super.attach(application, h);
		EventBus.INSTANCE.register(this);
	}

	/**
	 * Reports the result through the EventBus as UserCallback calls. The two-argument overload
	 * instead hands the result only to the caller's own callback.
	 */
	public final void loadUser(int uid) {
		repository.fetchUser(uid, new UserRepository.UserCallback() {

			@Override
			public final void onUser(User user) {
				EventBus.INSTANCE.getCallback(UserCallback.class).onUser(user);
			}

			@Override
			public final void onFail() {
				EventBus.INSTANCE.getCallback(UserCallback.class).onUserFail();
			}
		});
	}

	public final void loadUser(int uid, UserRepository.UserCallback callback) {
		repository.fetchUser(uid, callback);
	}

	public final void loadUsers(List<Integer> uids) {
		repository.fetchUsers(uids, new UserRepository.UserListCallback() {
			@Override
			public final void onUser(List<User> users) {
				EventBus.INSTANCE.getCallback(UserListCallback.class).onUser(users);
			}

			@Override
			public final void onFail() {
				EventBus.INSTANCE.getCallback(UserListCallback.class).onUserFail();
			}
		});
	}

	public final void setRepository(UserRepository repository) {
		this.repository = repository;
	}

	@Override
	public final void onSuccess() {
		MyRoomManager.INSTANCE.loadMyRoom(new MyRoomManager.MyRoomCallback() {
			@Override
			public final void result(User user) {
				if (user == null) {
					EventBus.INSTANCE.getCallback(LoginResultCallback.class)
						.onError(-1, getString(R.string.read_user_error));
					return;
				}

				if (user.valid()) {
					Logger.info(this, "login success with info %s", user);
					EventBus.INSTANCE.getCallback(LoginResultCallback.class).onSuccessWithInfo();
				} else {
					Logger.info(this, "login success no info %s", user);
					EventBus.INSTANCE.getCallback(LoginResultCallback.class).onSuccessNoInfo();
				}
			}
		});
	}

	@Override
	public final void onError(int code, String message) {
		Logger.warn(this, "login error %s", message);
		EventBus.INSTANCE.getCallback(LoginResultCallback.class).onError(code, message);
	}

	/**
	 * Only changes a user that is already cached. Uid 0, an empty head, an uncached user or an
	 * unchanged head all return without writing; otherwise the cached object is updated and stored
	 * again.
	 */
	public final void updateHead(int uid, String head) {
		if (uid == 0 || TextUtils.isEmpty(head)) {
			return;
		}

		User user = repository.getCachedUser(uid);
		if (user == null || head.equals(user.head)) {
			return;
		}

		user.head = head;
		repository.cacheUser(user);
	}

	public final User getUser(int uid) {
		return repository.getCachedUser(uid);
	}
}
