/*
 * Forwards a request id and its message bytes to nativeHelper.sendRequest through a static call,
 * logging the id first.
 */
package com.yy.pushsvc;

import android.util.Log;

import com.yy.pushsvc.jni.nativeHelper;

public final class RequestSender
{
	private nativeHelper helper;
	private static int DEFAULT_LIMIT = 50;

	public RequestSender(nativeHelper nh) {
		this.helper = nh;
	}

	public static void sendRequest(int x_request_id, final byte[] message) {
		Log.i("PushSrv", "sending request with id = " + x_request_id);
		nativeHelper.sendRequest(x_request_id, message);
	}
}
