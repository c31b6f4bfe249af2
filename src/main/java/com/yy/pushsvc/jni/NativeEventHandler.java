/*
 * Receives events from native push code, wraps the raw bytes in the message class matched to each
 * recognised event code, and posts the message to the PushService under that same code. Codes with
 * no case, such as 4, 6 or 13, are dropped with no log and no post.
 */
package com.yy.pushsvc.jni;

import android.util.Log;

import com.yy.pushsvc.PacketBuffer;
import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.AckResponse;
import com.yy.pushsvc.message.AuthRequest;
import com.yy.pushsvc.message.CaredAppsRequest;
import com.yy.pushsvc.message.CaredAppsResponse;
import com.yy.pushsvc.message.ChannelState;
import com.yy.pushsvc.message.ClientInfoRequest;
import com.yy.pushsvc.message.DirectMsgBatch;
import com.yy.pushsvc.message.LoginResponse;
import com.yy.pushsvc.message.MsgAckRequest;
import com.yy.pushsvc.message.MsgPullResponse;
import com.yy.pushsvc.message.PingRequest;
import com.yy.pushsvc.message.PushServiceProxy;
import com.yy.pushsvc.message.ReportRequest;
import com.yy.pushsvc.message.ServerAck;
import com.yy.pushsvc.message.SyncRequest;

/**
 * 真正事件处理器,在这里将事件缓冲区转换为服务能处理的数据对象，并通过pushservice将事件发送出去
 * 
 * 
 */
public final class NativeEventHandler implements EventCallback {

	public PushService pushService;

	public NativeEventHandler(PushService pushService) {
		this.pushService = pushService;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.yy.pushsvc.jni.EventCallback#onEvent(int, byte[])
	 */
	@Override
	public final void onEvent(int eventType, byte[] data) {
		// Stays null for any code outside the switch, and that null is the only filter on unknown
		// events.
		PacketBuffer pb = null;
		switch (eventType) {
		case 0:
			pb = new ClientInfoRequest();
			break;
		case 1:
			pb = new LoginResponse();
			break;
		case 2:
			pb = new PingRequest();
			break;
		case 3:
			pb = new PushServiceProxy();
			break;
		case 5:
			pb = new AuthRequest();
			break;
		case 7:
			pb = new AckResponse();
			break;
		case 8:
			pb = new SyncRequest();
			break;
		case 9:
			pb = new MsgPullResponse();
			break;
		case 10:
			pb = new MsgAckRequest();
			break;
		case 11:
			pb = new CaredAppsRequest();
			break;
		case 12:
			pb = new CaredAppsResponse();
			break;
		case 14:
			pb = new DirectMsgBatch();
			break;
		case 15:
			pb = new ReportRequest();
			break;
		case 16:
			pb = new ServerAck();
			break;
		case 99:
			pb = new ChannelState();
			break;
		}
		if (pb != null) {
			// wrapBytes is called before postMessage, so the service receives a message that
			// already holds this event's bytes.
			pb.wrapBytes(data);
			Log.i("state", "msg from native, eventtype = " + eventType);
			// The service gets the same int that chose the message class, together with the filled
			// message.
			pushService.postMessage(eventType, pb);
		}
	}
}
