/*
 * Supplies instant-message conversations to the message list and raises their status-bar alerts.
 * getMessages turns the IM manager's recent messages into display rows. It drops messages older
 * than 20 days and those whose sender is not yet known; for an unknown sender it requests the
 * user, and onUser then asks for a re-read. Incoming messages reach onNotify, which wraps each one
 * in a bare RecentImMessage and reports it as an update. onMessageNotify and FollowMessageSource
 * both post alerts through the shared static showNotification.
 */
package com.yy.yychat.activity.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.appmodel.conversation.MessageProvider;
import com.yy.a.appmodel.conversation.MessageUpdateListener;
import com.yy.a.appmodel.codec.NotificationUtils;
import com.yy.a.appmodel.notification.callback.MessageCallback;
import com.yy.app.appmodel.NotificationModel;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;
import com.yy.yychat.activity.MainActivity;
import com.yy.yychat.activity.im.ImChatActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.FollowCallbacks;
import com.yy.yychat.appmodel.callback.MessageCallbacks;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.ImMessage;
import com.yy.yychat.appmodel.domain.RecentImMessage;
import com.yy.yychat.appmodel.domain.User;
import com.duowan.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class ImMessageSource extends MessageProvider implements FollowCallbacks.FollowListCallback,
		MessageCallbacks.MessageNotifyCallback, UserCallbacks.UserCallback, MessageCallback.MessageNotifyCallback {

	public ImMessageSource(MessageUpdateListener listener) {
		super(listener);
	}

	@Override
	public final boolean showAlert(Activity activity, ConversationItem item) {
		// Deletes the whole conversation for the uid. Any other item type is left untouched and
		// returns false.
		boolean handled = item instanceof RecentImMessage;
		if (handled) {
			int uid = ((RecentImMessage) item).uid;

			AppModelHub.INSTANCE.getImMessageManager().deleteMessage(uid);

			// Notification 1001 is cancelled only when the deleted row still had unread messages.
			if (item.getUnReadCount() > 0) {
				((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
			}

			// Asks the listener to re-read so the deleted row disappears.
			notifyMessageUpdated(null);
		}
		return handled;
	}
	
	@Override
	public final List<ConversationItem> getMessages() {
		List<ConversationItem> messages = new ArrayList<ConversationItem>();

		for (RecentImMessage message : AppModelHub.INSTANCE.getImMessageManager().getRecentMessages()) {

			long sendTime = message.getTimeStamp();
			long timeDiff = System.currentTimeMillis() - sendTime;
			// 24 h * 3600 s * 1000 ms * 20 = 1,728,000,000 ms, which is 20 days. The product is
			// computed in int and stays below the int limit of 2,147,483,647 before it is widened
			// to long.
			long timeout = 24 * 3600 * 1000 * 20;

			// only show messages from the last 20 days, time unit is millisecond
			if (timeDiff <= timeout) {
				User user = AppModelHub.INSTANCE.getUserManager().getUser(message.uid);
				// The display fields set here are the ones ImMessageItem.bindView reads.
				if (user != null) {
					message.setTitle(user.userName);
					message.setSubTitle(message.message.text());
					message.setTime(message.getTimeStamp());
					message.setPortraitUrl(user.head);
					message.setUid(user.uid);
					// The unread count is taken from the manager for each uid, not from the
					// message object.
					message.setUnReadCount(AppModelHub.INSTANCE.getImMessageManager().getUnreadCount(message.uid));

					messages.add(message);
				} else {
					// The row is skipped this time. onUser asks for a re-read once the user
					// arrives, and each read while the user is still unknown requests it again.
					AppModelHub.INSTANCE.getUserManager().loadUser(message.uid);
					Logger.debug(this, "get im recent messages, but user no info, uid: %d", message.uid);
				}
			}
		}
		Logger.debug(this, "get im recent messages, size: %d", StringUtils.size(messages));
		return messages;
	}

	@Override
	public final void onFollowList(List<User> users) {
	}
	
	@Override
	public final void onFollowListFail() {
	}

	/**
	 * A user fetched for a row skipped in getMessages: the rows are read again so it shows now.
	 */
	@Override
	public final void onUser(User user) {
		notifyMessageUpdated(null);
	}

	@Override
	public final void onUserFail() {
	}

	@Override
	public final void onUpdate() {
		notifyMessageUpdated(null);
	}

	@Override
	public final void onNotify(List<ImMessage> messages) {
		Logger.info(this, "-- onMessageReceived -- %s", messages);
		for (ImMessage message : messages) {

			// Only the message and uid are set; the title and the other display fields stay unset
			// here.
			RecentImMessage recentMessage = new RecentImMessage();

			recentMessage.message = message;
			recentMessage.uid = message.uid;

			notifyMessageUpdated(recentMessage);
		}
	}

	/**
	 * A row that should alert gets the status-bar notification 1001 (cancelled when the
	 * conversation is opened or deleted); tapping it opens the chat from the home screen.
	 */
	@Override
	public final void onMessageNotify(int totalUnReadCount, ConversationItem item) {
		if (item instanceof RecentImMessage) {
			Context context = AppModelHub.INSTANCE.getNotificationModel().getApplication();
			// The chat screen receives the partner uid under the BUDDY_UID extra.
			Intent chat = new Intent(context, ImChatActivity.class).putExtra("BUDDY_UID", ((RecentImMessage) item).uid);
			// String.valueOf accepts whatever CharSequence getSubTitle returns and turns it into a
			// String.
			showNotification(1001, item.getTitle(), String.valueOf(item.getSubTitle(context)), chat);
		}
	}

	/**
	 * Posts a message notification under id. The home screen starts target when it is tapped.
	 */
	static void showNotification(int id, String title, String text, Intent target) {
		NotificationModel model = AppModelHub.INSTANCE.getNotificationModel();
		Context context = model.getApplication();
		Intent intent = new Intent(context, MainActivity.class).putExtra("message_notify_intent", target);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the activities above
		// it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using id as the request code keeps the IM and follow PendingIntents apart.
		// FLAG_UPDATE_CURRENT then replaces the extras of an existing intent with the same id, so
		// a newer alert points at its own target.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationUtils.NotificationParams params = new NotificationUtils.NotificationParams();
		// Vibration and sound follow the notification model's settings at the moment each alert is
		// posted.
		params.fill(id, context, contentIntent, R.drawable.icon, null, title, text, text,
				model.isVibrateEnabled(), model.isSoundEnabled(), false);
		NotificationUtils.showNotification(params);
	}
}
