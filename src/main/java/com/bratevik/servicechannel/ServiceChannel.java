/*
 * Receives service messages from the protocol core, turns those for application 4 into parsed
 * event objects and hands each one to every registered listener. Outbound requests go straight to
 * the core. Events reach dispatchEvent through the ChannelProcessor built in the constructor,
 * which points back at this same instance. Registration and delivery both lock on this object, so
 * the listener list does not change while an event is being delivered.
 */
package com.bratevik.servicechannel;

import android.util.Log;

import com.bratevik.api.ServiceEvent;
import com.bratevik.api.SessionApi;
import com.bratevik.base.EventListener;
import com.bratevik.base.RequestPacket;
import com.bratevik.base.ResponsePacket;
import com.bratevik.core.ProtoCore;

import java.util.ArrayList;

public final class ServiceChannel implements SessionApi{
	ProtoCore core;
	ChannelProcessor processor;
	ArrayList<EventListener> listeners;
	
	public ServiceChannel(ProtoCore protocore){
		core = protocore;
		listeners = new ArrayList<EventListener>();
		processor = new ChannelProcessor(this);
	}

	@Override
	public void watch(EventListener listener) {
		synchronized (this) {
			// Null and duplicate listeners are ignored, so a listener registered twice is still
			// called only once per event.
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void revoke(EventListener listener) {
		synchronized (this) {
			if (listener != null && listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}
	
	public void onServiceMessage(int appid, int memid, byte[] payload){
		// Messages for any other application id are dropped before any parsing.
		if(appid != 4){
			return;
		}
		
		ChannelProcessor processor = this.processor;
		// Member ids 1 and 2 both parse as data events, and 4 parses as a channel state event that
		// is also logged; every other id is ignored.
		switch(memid){
		case 0x0001:{
			ServiceEvent.DataEvent ack = new ServiceEvent.DataEvent();
			ack.parse(payload);
			processor.channel.dispatchEvent(ack);
			break;
		}
		case 0x0002:{
			ServiceEvent.DataEvent notify = new ServiceEvent.DataEvent();
			notify.parse(payload);
			
			processor.channel.dispatchEvent(notify);
			break;
		}
		case 0x0004:{
			ServiceEvent.ChannelStateEvent state = new ServiceEvent.ChannelStateEvent();
			state.parse(payload);
			
			processor.channel.dispatchEvent(state);
			
			Log.i("ServiceChannel", "ServiceChannel state = " + state.state);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void sendRequest(ResponsePacket request) {
		if (request != null)
			core.send(request);
	}

	private void dispatchEvent(RequestPacket event) {
		synchronized (this) {
			// Listeners run on the caller's thread with the lock held, so watch and revoke from
			// other threads wait until delivery finishes.
			for (EventListener it : listeners) {
				it.onEvent(event);
			}
		}
	}
}
