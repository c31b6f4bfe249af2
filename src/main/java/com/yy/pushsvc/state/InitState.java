/*
 * Starting state: it keeps the app list current on events 200 and 201 and forwards connectivity
 * changes. On a login response with code 200 it stores the session token and moves to
 * ConnectingState; it sends no requests.
 */
package com.yy.pushsvc.state;

import android.util.Log;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.LoginResponse;

/**
 * The Initial state
 * 
 */
public final class InitState extends State {
	
	
	/**
	 * Constructor
	 *
	 */
	public InitState() {
		Log.i("state", "constructor init.");
	}

	@Override
	public final void onEvent(final PushService service, final int msgType, final Object msg) {
		
		Log.i("state", "stateinit. receive event, eventtype = " + msgType);
		
		if (msgType == 200) {
			// reg app
			service.addApp(((Integer) msg).intValue());
		} else if (msgType == 201) {
			// del app
			service.removeApp((Integer) msg);
		} else if (msgType == 1) {
			// handle login res
			LoginResponse resp = (LoginResponse) msg;
			Log.i("state", "loginres, rescode = " + resp.resCode + ", and token= " + resp.sessionToken);
			// A failed login leaves the service in this state until another login response
			// arrives.
			if (resp.resCode == 200) {
				// login succ. process
				service.setToken(resp.sessionToken == null ? null : new String(resp.sessionToken));
				service.setMessageHandler(new ConnectingState());
			}
		} else if (msgType == 203) {
			// connectivity changed
			PushService.handleConnectivityChange((Boolean) msg);
		}
	}

}
