/*
 * Waits out the forced-out period: when the 30-second timer posts event 202 with the forced-out
 * key, connectivity is restored and it moves to ConnectingState; losing connectivity cancels the
 * timer and moves to BrokenState.
 */
package com.yy.pushsvc.state;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.ForceOutMsg;

/**
 * Forced out state
 * 
 */
public final class ForceOutState extends State {
	
	@Override
	public final void onEvent(final PushService service, final int msgType, final Object msg) {
		if (msgType == 202) {
			ForceOutMsg m = (ForceOutMsg) msg;
			if (m.key == FORCED_OUT_TIMER_KEY) {
				PushService.handleConnectivityChange(true);
				service.setMessageHandler(new ConnectingState());
			}
		} else if (msgType == 203) {
			if (!((Boolean) msg).booleanValue()) {
				// cancel forcedout tiemr
				cancelForcedOut(FORCED_OUT_TIMER_KEY);
				// set to broken
				service.setMessageHandler(new BrokenState());				 
			}
		}
	}
}
