/*
 * Handles events while the channel is up: it sends pings, registers newly added apps, answers an
 * ack with a sync request, handles and acknowledges pulled messages and hands direct messages to
 * the service. It moves to ConnectingState, BrokenState or ForceOutState when a channel,
 * connectivity or forced-out event calls for it. Each branch casts msg to the type its event id
 * implies, so callers must post the matching object.
 */
package com.yy.pushsvc.state;

import android.util.Log;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.AckResponse;
import com.yy.pushsvc.message.CaredAppsRequest;
import com.yy.pushsvc.message.CaredAppsResponse;
import com.yy.pushsvc.message.ChannelState;
import com.yy.pushsvc.message.DirectMsgBatch;
import com.yy.pushsvc.message.ForceOutMsg;
import com.yy.pushsvc.message.MsgAckRequest;
import com.yy.pushsvc.message.MsgPullResponse;
import com.yy.pushsvc.message.PingRequest;
import com.yy.pushsvc.message.PushMessage;
import com.yy.pushsvc.message.SyncRequest;

/**
 * The Connected state
 * 
 */
public final class ConnectedState extends State {

	/**
	 * Constructor
	 */
	public ConnectedState() {
		Log.i("state", "state connected.");
	}
	
	@Override
	public final void onEvent(final PushService service, final int msgType, final Object msg) {
		
		Log.i("state", "state connected received event, id = " + msgType);
		
		if (msgType == 2) {
			// ping
			Log.i("state", "send ping");
			PingRequest pinger = new PingRequest();
			service.getRequestSender().sendRequest(2, pinger.toByteArray());
		} else if (msgType == 200) {
			// reg app
			Integer appId = (Integer) msg;
			// Every id, 0 included, goes into the service's app list; only non-zero ids are sent
			// to the server.
			service.addApp(appId.intValue());
			
			// if is connected, send reg msg
			// app id 0 is not registered
			if (appId != 0) {
				CaredAppsRequest req = new CaredAppsRequest();
				req.clientId = service.getDeviceId2().getBytes();
				req.clientToken = service.getDeviceId2().getBytes();
				req.appIds.add(appId);
				service.getRequestSender().sendRequest(11, req.toByteArray());
			}
		} else if (msgType == 201) {
			service.removeApp((Integer) msg);
		} else if (msgType == 7) {
			// send sync request
			AckResponse ack = (AckResponse) msg;
			SyncRequest req = new SyncRequest();
			// Example: an ack with code 5 gives seq 5 + 20 = 25.
			req.seq = ack.code + SyncRequest.timeoutSeconds;
			service.getRequestSender().sendRequest(8, req.toByteArray());
		} else if (msgType == 9) {
			// received messages need a msg-ack
			MsgAckRequest req = new MsgAckRequest();
			MsgPullResponse res = (MsgPullResponse) msg;
			Log.i("state", "received msg res, number of msg = " + res.getMessages().size());
			for (PushMessage pm : res.getMessages()) {
				service.handlePushMessage(pm);
				// add into ack request;
				req.addMsgId(pm.msgId);
			}
			// The ack is sent even when the pull held no messages, then with a count of 0.
			service.getRequestSender().sendRequest(10, req.toByteArray());
		} else if (msgType == 99) {
			// channel changed
			ChannelState state = (ChannelState) msg;
			Log.i("state", "channel changed state to " + state.state);
			// States 0 and 3 lead to ConnectingState and state 2 to BrokenState; state 1 keeps
			// this state.
			if (state.state == 3 || state.state == 0) {
				// reconnect
				service.setMessageHandler(new ConnectingState());
			} else if (state.state == 2) {
				service.setMessageHandler(new BrokenState());
			}
		} else if (msgType == 12) {
			// reg cared app res
			CaredAppsResponse cr = (CaredAppsResponse) msg;
			Log.i("state", "got reg cared app res, rescode = " + cr.resCode);
		} else if (msgType == 14) {
			// directly msg
			DirectMsgBatch dm = (DirectMsgBatch) msg;
			Log.i("state", "got direct msg, size = " + dm.messages.size());
			// Direct messages are handled, but no MsgAckRequest is built for them here.
			for (PushMessage pm : dm.messages) {
				service.handlePushMessage(pm);
			}
		} else if (msgType == 5) {
			Log.i("state", "service is forced out.");
			PushService.handleConnectivityChange(false);
			ForceOutMsg c = new ForceOutMsg();
			// ForceOutState compares the key by identity, so the timer must carry this same static
			// string.
			c.key = FORCED_OUT_TIMER_KEY;
			// schedule task to forced out state
			scheduleForcedOut(service, c);
			service.setMessageHandler(new ForceOutState());
		} else if (msgType == 203) {
			// connectivity changed
			PushService.handleConnectivityChange((Boolean) msg);
			// Loss of connectivity leads to BrokenState; regained connectivity keeps this state.
			if (!((Boolean) msg).booleanValue() ) {
				service.setMessageHandler(new BrokenState());
			}
		}
	}

}
