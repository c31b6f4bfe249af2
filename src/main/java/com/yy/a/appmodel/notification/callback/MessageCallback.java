/*
 * Message and notification listener contracts are grouped as nested interfaces, each with one or
 * two callbacks that report counts, conversation lists or live notices. No state or logic lives
 * here, so implementers choose which events they subscribe to by interface.
 */
package com.yy.a.appmodel.notification.callback;

import com.yy.a.appmodel.conversation.ConversationItem;

import java.util.List;

public interface MessageCallback {
	public interface MessageCountUpdate {
		public void onMessageCountUpdate(int totalCount);
	}
	
	public interface MessageUpdate {
		public void onMessageUpdate(List<ConversationItem> msgList);
	}
	
	public interface SysMessageChangeNotify {
		public void onSysMessageChangeNotify();
	}
	
	public interface MessageNotifyCallback {
		/**
		 * The final modifiers on these parameters do not bind implementations, which may declare
		 * the same parameters without final.
		 */
		public void onMessageNotify(final int totalUnReadCount, ConversationItem conversationItem);
	}

	public interface LiveNotifyCallback {
		/**
		 * The notice carries the sender uid, two titles and a url together, so an implementer
		 * needs nothing more to build its own notice.
		 */
		public void onLiveNotify(int fromUid, String title, final String notifyTitle, final String url);
	}

	public interface LiveNotifyStartCallback {
		public void onLiveNotifyStart(int liveId);
	}

	public interface SysNotifyMsgRead {
		public void onSysNotifyMsgRead();
	}
	
	public interface UnreadLocation {
		public void onUnreadLocation();
	}
}
