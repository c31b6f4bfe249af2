/*
 * Loads the yypushsvc native library the first time the class is used and declares the native push
 * calls; each instance keeps an event listener and calls nativeInit when it is built.
 */
package com.yy.pushsvc.jni;

public class nativeHelper {
	static {
		System.loadLibrary("yypushsvc");
	}

	private EventCallback listener = null;

	public nativeHelper(EventCallback listener) {
		this.listener = listener;
		nativeInit();
	}

	public static native void setup(char _appcode, byte[] _token, byte[] _imei,
			byte[] _resourcePath, int debug);

	public static native void sendRequest(int evt, byte[] data);

	public static native void startService();

	public static native void stopService();

	public native void nativeInit();
}
