/*
 * Intent extra keys and action strings shared by the service and its receivers. Every action is
 * built on one prefix, so actionForApp(42) gives "com.yy.pushsrv.42".
 */
package com.yy.pushsvc;

public final class PushConstants {
	public static String KEY_PAYLOAD = "payload";
	public static String KEY_TOKEN = "token";
	public static String KEY_UID = "uid"; 
	public static String KEY_APP_ID = "AppID";
	
	private static String ACTION_PREFIX = "com.yy.pushsrv.";
	
	public static String actionForApp(int appId) {
		return ACTION_PREFIX + appId;
	}
	
	public static String broadcastAction() {
		return ACTION_PREFIX + "PUSH_MSG.BROADCAST_MSG";
	}
	
	public static String alarmAction() {
		return ACTION_PREFIX + "PUSH_ALARM";
	}

}
