/*
 * Handles events while the channel is coming up: it keeps the app list current, stores the session
 * token from a successful login and registers cared apps. On channel state 1 it registers them
 * again and moves to ConnectedState, and on state 2 it moves to BrokenState. Other channel states
 * and failed logins leave it here.
 */
package com.yy.pushsvc.state;

import android.util.Log;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.CaredAppsRequest;
import com.yy.pushsvc.message.ChannelState;
import com.yy.pushsvc.message.LoginResponse;

/**
 * The Connecting state
 * 
 */
public final class ConnectingState extends State {

	/**
	 * Constructor
	 */
	public ConnectingState() {
		Log.i("state", "connecting");
	}
	
	@Override
	public final void onEvent(final PushService service, final int msgType, final Object msg) {
		
		Log.i("state", "state connecting. receive event, eventtype = " + msgType);
		
		if (msgType == 99) {
			ChannelState state = (ChannelState) msg;
			Log.i("state", "channel changed. msg.state == " + state.state);
			// States 0 and 3 fall through and keep this state.
			if (state.state == 1) {
				Log.i("state", "channel changed.. register apps. ");
				// register created apps
				CaredAppsRequest req = new CaredAppsRequest();
				req.clientId = service.getDeviceId2().getBytes();
				// Here the device id fills both the client id and the token fields.
				req.clientToken = service.getDeviceId2().getBytes();
				for (Integer m : service.getApps()) {
					Log.i("state", "channel changed.. registering appid = " + m);
					// app id 0 is not registered
					if (m.intValue() != 0) {
						req.appIds.add(m);
					}
				}
				// send
				if (req.appIds.size() > 0) {
					service.getRequestSender().sendRequest(11, req.toByteArray());
				}
				// 转为连线
				service.setMessageHandler(new ConnectedState());
			} else if (state.state == 2) {
				// transfter to BrokenState
				service.setMessageHandler(new BrokenState());
			}
		} else if (msgType == 200) {
			// reg app
			service.addApp(((Integer) msg).intValue());
		} else if (msgType == 201) {
			// del app
			service.removeApp((Integer) msg);
		} else if (msgType == 1) {
			// handle login res
			LoginResponse resp = (LoginResponse) msg;
			// Any result code other than 200 is ignored; a successful login registers apps but
			// changes no state, waiting for channel state 1.
			if (resp.resCode == 200) {
				// login succ. process
				service.setToken(resp.sessionToken == null ? null : new String(resp.sessionToken));
				
				// register created apps
				CaredAppsRequest req = new CaredAppsRequest();
				req.clientId = service.getDeviceId2().getBytes();
				req.clientToken = service.getToken().getBytes();
				for (Integer m : service.getApps()) {
					
					// app id 0 is not registered
					if (m.intValue() != 0) {
						Log.i("state", "add app id=" + m + "to caredappkeys.");
						req.appIds.add(m);
					}
					
				}
				if (req.appIds.size() > 0) {
					service.getRequestSender().sendRequest(11, req.toByteArray());
				}
				
			}
		} else if (msgType == 203) {
			// connectivity changed
			PushService.handleConnectivityChange((Boolean) msg);
		}
		
	}

}
