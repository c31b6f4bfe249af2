/*
 * Forwards the result of a user-detail fetch to the views through EventBus. With audit set,
 * fetched users go to AuditListCallback.queryAuditListAck and a failure goes to onAuditListFail.
 * Otherwise users go to ChatRoomUsersCallback, and a failure reports the requested userIds back.
 */
package com.yy.yychat.appmodel;

import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.appmodel.repository.UserRepository;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.appmodel.callback.ChatRoomCallbacks;

import java.util.List;

final class AuditUserListCallback
	implements UserRepository.UserListCallback
{

	final boolean audit;

	final List userIds;

	@Override
	public final void onUser(List<User> users)
	{
		if (audit)
		{
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.AuditListCallback.class)
				.queryAuditListAck(users);
		} else
		{
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomUsersCallback.class)
				.queryUsersAck(users);
		}
	}

	@Override
	public final void onFail()
	{
		if (audit)
		{
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.AuditListCallback.class).onAuditListFail();
		} else
		{
			EventBus.INSTANCE.getCallback(ChatRoomCallbacks.ChatRoomUsersCallback.class)
				.queryUsersAckFail(userIds);
		}
	}

	/**
	 * The constructor sets audit to true and keeps the id list it is given, which onFail passes
	 * on.
	 */
	AuditUserListCallback(List list)
	{
		audit = true;
		userIds = list;
	}
}
