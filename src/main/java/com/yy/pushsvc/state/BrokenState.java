/*
 * Waits for the channel to report state 1, then re-sends the cared app list with the session token
 * and moves to ConnectedState; connectivity events are forwarded to PushService, and any other
 * event is ignored.
 */
package com.yy.pushsvc.state;

import android.util.Log;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.CaredAppsRequest;
import com.yy.pushsvc.message.ChannelState;

/**
 * The broken state
 * <p>
 * when an push sevice session is broken, it become broken state
 * 
 */
public final class BrokenState extends State {

	/**
	 * 
	 * Constructor
	 *
	 */
	public BrokenState() {
		Log.i("state", "statebroken.");
	}
	
	@Override
	public final void onEvent(final PushService service, final int msgType,  final Object msg) {
		
		Log.i("state", "statebroken. receive event, eventtype = " + msgType);

		if (msgType == 99) {
			// channel changed
			ChannelState cs = (ChannelState) msg;
			
			Log.i("state", "statebroken. msg.state == " + cs.state);
			if (cs.state == 1) {
				// register created apps
				CaredAppsRequest req = new CaredAppsRequest();
				req.clientId = service.getDeviceId2().getBytes();
				req.clientToken = service.getToken().getBytes();
				for (Integer m : service.getApps()) {
					// App id 0 is never sent; if no other id remains, no request goes out.
					if (m.intValue() != 0) {
						req.appIds.add(m);
					}
				}
				if (req.appIds.size() > 0) {
					service.getRequestSender().sendRequest(11, req.toByteArray());
				}
				
				// The switch happens whether or not a request was sent.
				service.setMessageHandler(new ConnectedState());
			}
		} else if (msgType == 203) {
			// connectivity changed
			PushService.handleConnectivityChange((Boolean) msg);
		}
	} 

}
