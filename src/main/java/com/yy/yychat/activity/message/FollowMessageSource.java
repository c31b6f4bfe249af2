/*
 * Supplies the follow row to the conversation list and raises its status-bar alert. getMessages
 * reads the follow manager's recent message and lists it only while its count is positive.
 * onUpdate asks the listener to re-read the rows. A new-fan callback re-posts the recent message
 * on the event bus as a message notification. onMessageNotify handles that same callback type and
 * turns a follow item into notification 1002 through ImMessageSource.showNotification. showAlert,
 * for a follow item, clears the new fans and cancels that notification.
 */
package com.yy.yychat.activity.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.appmodel.conversation.MessageProvider;
import com.yy.a.appmodel.conversation.MessageUpdateListener;
import com.yy.a.appmodel.notification.callback.MessageCallback;
import com.yy.androidlib.util.event.EventBus;
import com.yy.yychat.R;
import com.yy.yychat.activity.follow.NewFansListActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.domain.RecentFollowMessage;

import java.util.ArrayList;
import java.util.List;

public final class FollowMessageSource extends MessageProvider implements FollowCallbacks.FanNotifyCallback,
		MessageCallback.MessageNotifyCallback {

	public FollowMessageSource(MessageUpdateListener listener) {
		super(listener);
	}

	@Override
	public final List<ConversationItem> getMessages() {
		// A fresh list is built on each call. It holds at most one item and is empty when the
		// count is zero or less.
		List<ConversationItem> messages = new ArrayList<ConversationItem>();

		RecentFollowMessage message = AppModelHub.INSTANCE.getFollowManager().getRecentMessage();
		if (message.getCount() > 0) {
			messages.add(message);
		}
		return messages;
	}

	@Override
	public final boolean showAlert(Activity activity, ConversationItem item) {
		// For any other item type, handled is false and nothing is changed.
		boolean handled = item instanceof RecentFollowMessage;
		if (handled) {
			AppModelHub.INSTANCE.getFollowManager().clearNewFans();
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1002);
		}
		return handled;
	}

	@Override
	public final void onUpdate() {
		notifyMessageUpdated(null);
	}

	@Override
	public final void onNewFanNotify(int count) {
		// The count argument is not used; the current recent message is read back from the follow
		// manager instead.
		RecentFollowMessage message = AppModelHub.INSTANCE.getFollowManager().getRecentMessage();
		EventBus.INSTANCE.getCallback(MessageCallback.MessageNotifyCallback.class).onMessageNotify(
				305397760, message);
	}

	/**
	 * The follow row gets the status-bar notification 1002 (cancelled when the row is opened or
	 * deleted); tapping it opens the new fans from the home screen.
	 */
	@Override
	public final void onMessageNotify(int totalUnReadCount, ConversationItem item) {
		// Only follow items are handled here; IM items are left to ImMessageSource.
		if (item instanceof RecentFollowMessage) {
			Context context = AppModelHub.INSTANCE.getNotificationModel().getApplication();
			// The text is formatted with the item's count, and the target intent opens the new
			// fans list.
			ImMessageSource.showNotification(1002, context.getString(R.string.message_notify),
					context.getString(R.string.new_fans_message_format, ((RecentFollowMessage) item).getCount()),
					new Intent(context, NewFansListActivity.class));
		}
	}
}
