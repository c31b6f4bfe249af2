package com.yy.app.appmodel;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.os.Handler;
import android.os.Vibrator;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.appmodel.conversation.MessageProvider;
import com.yy.a.appmodel.conversation.MessageUpdateListener;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.a.appmodel.notification.callback.MessageCallback;
import com.yy.androidlib.util.event.EventBus;
import com.yy.androidlib.util.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NotificationModel extends BaseModel implements MessageUpdateListener, LoginCallback.Logout {
	private NotifySettings notifier;

	private int conversationId;

	private Map<MessageProvider, List<ConversationItem>> messageMap = new HashMap<MessageProvider, List<ConversationItem>>();

	public NotificationModel() {
		this.conversationId = 0;
	}

	@Override
	public final void attach(Application app, Handler handler) {
		super.attach(app, handler);
		
		EventBus.INSTANCE.register(this);
	}

	public final void setNotifier(NotifySettings notifier) {
		this.notifier = notifier;
	}

	@Override
	public final void updateMessage(final MessageProvider provider, final ConversationItem message) {
		post(new Runnable() {
			@Override
			public final void run() {
				messageMap.put(provider, provider.getMessages());

				postMessageUpdate();

				if (message != null) {
					sendNotification(provider, message);
				}
			}
		});
	}

	public final void sendNotification(MessageProvider provider, ConversationItem message) {
		// Skip messages of the conversation currently shown
		if (!notifier.getNewMessageNotify() || (conversationId != 0 && message.getConversationId() == conversationId)) {
			return;
		}

		Logger.info(this, "-- sendNotification -- ");

		ConversationItem messageListItem = null;

		List<ConversationItem> items = messageMap.get(provider);
		if (items != null) {

			for (ConversationItem item : items) {
				if (message.getConversationId() == item.getConversationId() && message.getConversationId() != 0
						&& message.getClass().equals(item.getClass()) && item.shouldAlert()) {

					messageListItem = item;
					break;
				}
			}

			if (messageListItem != null) {
				EventBus.INSTANCE.getCallback(MessageCallback.MessageNotifyCallback.class).onMessageNotify(305397760, messageListItem);
			}
		}

		return;
	}

	public final void vibrate() {
		if (notifier.getNewMessageVibrateNotify()) {
			Vibrator v = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			if (v != null) {
				v.vibrate(500L);
			}
		}
	}

	public void registerKey(MessageProvider provider) {
		messageMap.put(provider, new ArrayList<ConversationItem>());
	}

	public void refreshMessages() {
		postMessageUpdate();
	}

	private void postMessageUpdate() {
		post(new Runnable() {
			@Override
			public final void run() {
				Logger.warn(this, "-- getAllMessage --");

				int unreadCount = 0;
				List<ConversationItem> list = new ArrayList<ConversationItem>();
				for (List<ConversationItem> msgList : messageMap.values()) {

					for (ConversationItem item : msgList) {
						unreadCount += item.getUnReadCount();
					}
					list.addAll(msgList);
				}

				if (list == null) {
					list = Collections.emptyList();
				} else {
					Collections.sort(list, timeComparator);
				}

				EventBus.INSTANCE.getCallback(MessageCallback.MessageUpdate.class).onMessageUpdate(list);
				EventBus.INSTANCE.getCallback(MessageCallback.MessageCountUpdate.class).onMessageCountUpdate(unreadCount);
			}
		});
	}

	public final void handleActivityMessage(final Activity activity, final ConversationItem listItem) {
		if (listItem != null) {
			post(new Runnable() {
				@Override
				public final void run() {
					for (MessageProvider layoutProvider : messageMap.keySet()) {
						if (layoutProvider.showAlert(activity, listItem)) {
							break;
						}
					}
				}
			});
		}
	}

	private Comparator<ConversationItem> timeComparator = new Comparator<ConversationItem>() {
		@Override
		public final int compare(ConversationItem lhs, ConversationItem rhs) {
			boolean leftNull = (lhs == null);
			boolean rightNull = (rhs == null);

			if (leftNull) {
				return 1;
			}

			if (rightNull) {
				return -1;
			}

			return (lhs.getTime() > rhs.getTime()) ? -1 : ((lhs.getTime() < rhs.getTime()) ? 1 : 0);
		}
	};

	// ////////////////////////////////////////
	// Preferences

	public final boolean isNotifyEnabled() {
		return notifier.getNewMessageNotify();
	}

	public final boolean isSoundEnabled() {
		return notifier.getMessageSoundNotify();
	}

	public final boolean isVibrateEnabled() {
		return notifier.getNewMessageVibrateNotify();
	}

	public final boolean isPreviewEnabled() {
		return notifier.getRefuseMessageFromStranger();
	}

	public final void setNotifyEnabled(boolean value) {
		notifier.setNewMessageNotify(value);
	}

	public final void setSoundEnabled(boolean value) {
		notifier.setMessageSoundNotify(value);
	}

	public final void setVibrateEnabled(boolean value) {
		notifier.setNewMessageVibrateNotify(value);
	}

	public final void setPreviewEnabled(boolean value) {
		notifier.setRefuseMessageFromStranger(value);
	}

	public final void setConversationId(int conversationId) {
		this.conversationId = conversationId;
	}

	@Override
	public void onLogout() {
		post(new Runnable() {
			@Override
			public final void run() {
				for (List<ConversationItem> msgList : messageMap.values()) {
					if (msgList != null) {
						msgList.clear();
					}
				}

				postMessageUpdate();
			}
		});
	}
}
