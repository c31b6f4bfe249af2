/*
 * Listener contracts for messaging: message notices, fan changes as uid lists, send
 * acknowledgements, and received, history and updated messages.
 */
package com.yy.yychat.appmodel.callback;

import com.yy.yychat.appmodel.domain.ImMessage;

import java.util.List;

public interface MessageCallbacks {
	interface MessageNotifyCallback {
		void onUpdate();

		void onNotify(List<ImMessage> followList);
	}

	interface FansCallback {
		void onNewFans(List<Integer> fans);

		void onFansUnfollow(List<Integer> fans);
	}

	interface MessageCallback2 {
		/**
		 * The acknowledgement carries a success flag and the server message id.
		 */
		void onSendAck(boolean success, long svrMsgId);

		void onReceived(List<ImMessage> msgList);
		
		void onHistoryMessages(List<ImMessage> msgList);

		void onMessageUpdate(ImMessage msg);
	}
}
