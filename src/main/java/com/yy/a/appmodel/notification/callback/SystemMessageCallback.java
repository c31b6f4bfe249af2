/*
 * Three callbacks notify a listener that system messages were updated, received or read.
 */
package com.yy.a.appmodel.notification.callback;

public interface SystemMessageCallback {
	public void sysMsgUpdate();
	
	public void sysMsgReceived();
	
	public void sysMsgRead();
}
