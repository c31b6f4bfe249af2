/*
 * A single listener contract signalling that service transmission is ready.
 */
package com.yy.yychat.appmodel.callback;

public interface ServiceCallbacks {
	interface ServiceTransmitCallback {
		void onServiceTransmitReady();
	}
}
