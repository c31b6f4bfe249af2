/*
 * Login-related events are delivered through separate listener interfaces, each nested under
 * LoginCallback and implemented on its own; none holds state or logic.
 */
package com.yy.a.appmodel.notification.callback;

import com.bratevik.api.SignalMessages;

public interface LoginCallback {

	public interface Result {
		public void onSuccess();

		public void onError(int instType, String str);
	}

	public interface Connection {
		public void onBroken();
	}

	public interface Kick {
		public void onKick(int mediaAppId, String language);

		public void onBaned(int type, String reasonI18n);
	}

	public interface AccountChanged {
		public void onAccountChange(int opType);
	}

	public interface Logout {
		public void onLogout();
	}

	/**
	 * The acknowledgement callback here is the only one in this file that carries a SignalMessages
	 * message object rather than plain ints and strings.
	 */
	public interface AntiPlugCode {
		public void onAntiPlugCodeAck(SignalMessages.AppListRes msg);

		public void onAntiVerifySuccess();
	}

}
