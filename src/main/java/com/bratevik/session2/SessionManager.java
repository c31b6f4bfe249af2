/*
 * Tracks the client's current session and sub-channel ids, sends join and leave requests through
 * the protocol core, and turns incoming session messages into parsed event objects that it fans
 * out to registered chained listeners. join records the requested ids and sends a request built
 * from the blob map and label. Join responses (type 10001) and sub-channel change messages later
 * overwrite sid, peerSid and subSid and notify the channel API from SdkFacade. Leaving clears all
 * state, including every listener, through reset. Each incoming message, handled or not, is also
 * passed on to the router held in sessionInfo.
 */
package com.bratevik.session2;

import android.util.Log;
import android.util.SparseArray;

import com.bratevik.api.ClientRequests;
import com.bratevik.api.SdkFacade;
import com.bratevik.api.SessMessages;
import com.bratevik.api.SessResponses;
import com.bratevik.api.SubChannelApi;
import com.bratevik.base.ChainedEventListener;
import com.bratevik.base.RequestPacket;
import com.bratevik.base.ResponsePacket;
import com.bratevik.core.ProtoCore;

import java.util.ArrayList;

public final class SessionManager implements SubChannelApi {
	/**
	 * Set by join and cleared by sendLeave and reset.
	 */
	Boolean active;
	/**
	 * sid is first set by join, then replaced with the server's root id on a successful join
	 * response. peerSid holds that response's extra id. subSid is set only by reset and by
	 * incoming messages, never by join.
	 */
	int sid, subSid, peerSid;
	ArrayList<Integer> appIds;
	private int joinSid, joinSubSid;
	
	/**
	 * A new instance is built on every reset, so nothing it holds survives a leave.
	 */
	com.bratevik.session.MessageRouter sessionInfo;
	
	MessageRouter dispatcher;
	ProtoCore core;
	ArrayList<ChainedEventListener> listeners;
	FollowProtocol sink;
	
	public SessionManager(ProtoCore protocore){
		core = protocore;
		dispatcher = new MessageRouter(this);
		listeners = new ArrayList<ChainedEventListener>();
		sink = new FollowProtocol(this);
		
		// reset also clears listeners and builds sessionInfo, so it must run after the listener
		// list is created.
		reset();
	}
	
	private void reset(){
		active = false;
		sid = subSid = peerSid = joinSid = joinSubSid = 0;

		// Leaving drops every listener, so callers have to watch again after each leave or session
		// switch.
		listeners.clear();
		sessionInfo = new com.bratevik.session.MessageRouter(this);
	}
	
	public void dispatchEvent(RequestPacket event) {
		synchronized (this) {
			for (ChainedEventListener it : listeners) {
				it.onEvent(event);
			}
		}
	}

	@Override
	public void watch(ChainedEventListener listener) {
		synchronized (this) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	@Override
	public void revoke(ChainedEventListener listener) {
		synchronized (this) {
			if (listener != null && listeners.contains(listener)) {
				listeners.remove(listener);
			}
		}
	}
	
	/**
	 *	SubChannelApi 
	 */
	@Override
	public void join(int sid, int subSid, ArrayList<Integer> appIds, SparseArray<byte[]> map, byte[] label) {
		// An active session is left first only when the target differs. For example, with sid 100,
		// peerSid 200 and subSid 5, join(200, 5, ...) keeps the session, while join(100, 6, ...)
		// or join(300, 5, ...) sends a leave for 100. That leave goes through reset, which also
		// clears the listeners before the new join continues.
		if(active && (sid!=this.sid && sid!=this.peerSid || subSid!=this.subSid)){
			sendLeave(this.sid);
		}
		
		this.sid = sid;
		active = true;
		this.appIds = appIds;
		joinSid = sid;
		joinSubSid = subSid;
		
		ClientRequests.BlobMapRequest request = new ClientRequests.BlobMapRequest(sid, sid, subSid);
		
		// Each sparse-array entry is copied into the request under its integer key; a null map
		// sends no blobs.
		if(map != null){
			int size = map.size();
			for(int i=0; i<size; i++){
				int key = map.keyAt(i);
				request.putBlob(key, map.get(key));
			}
		}
		if(label != null){
			// The label bytes are decoded with the platform default charset.
			request.setLabel(new String(label));
		}
		sendRequest(request);
		
		//channel api
		SdkFacade.getInstance().getChannelApi().setAppids(appIds);
	}
	
	@Override
	public void leave() {
		sendLeave(sid);
	}
	
	/**
	 * The sid argument is a copy, so the leave request keeps the old id even though reset then
	 * sets the field to 0.
	 */
	private void sendLeave(int sid){
		active = false;
		sendRequest(new ClientRequests.PlainRequest(sid));
		
		reset();
	}
	
	@Override
	public void sendRequest(ResponsePacket request) {
		if (request != null)
			core.send(request);
	}

	@Override
	public Boolean hasActiveSess() {
		synchronized(this){
			return active;
		}
	}

	@Override
	public int getSid() {
		return sid;
	}

	@Override
	public int getSubSid() {
		return subSid;
	}
	
	@Override
	public void setAppId(ArrayList<Integer> appIds) {
		this.appIds = appIds;
	}

	public void onMessage(int type, byte[] data) {
		// Each known type is parsed into its own message class and dispatched to listeners through
		// dispatcher.sessionManager. A few types first update the ids or notify the channel API.
		MessageRouter dispatcher = this.dispatcher;
		switch (type) {
		case 3:{
			SessMessages.SessionText list = new SessMessages.SessionText();
			list.parse(data);
			dispatcher.sessionManager.dispatchEvent(list);
			break;
		}
		case 35:{
			SessMessages.UserList text = new SessMessages.UserList();
			text.parse(data);
			dispatcher.sessionManager.dispatchEvent(text);
			break;
		}
		case 36:{
			SessMessages.SessionLeave attr = new SessMessages.SessionLeave();
			attr.parse(data);
			dispatcher.sessionManager.dispatchEvent(attr);
			break;
		}
		case 39:{
			Log.i("proto","rev change folder");
			SessMessages.ChangeFolderRes res = new SessMessages.ChangeFolderRes();
			res.parse(data);
			// Only result 200 updates subSid and informs the channel API; the response is
			// dispatched to listeners either way.
			if(res.result == 200){
				dispatcher.sessionManager.subSid = res.subSid;
				
				//channel mic seat change
				SdkFacade.getInstance().getChannelApi().onChangeSubchannel(dispatcher.sessionManager.getSid(),dispatcher.sessionManager.getSubSid());
			}
			dispatcher.sessionManager.dispatchEvent(res);
			break;
		}
		case 10001:{
			SessMessages.SessJoinRes res = new SessMessages.SessJoinRes();
			res.parse(data);
			// On success, sid and peerSid become the server's root and extra ids, replacing the
			// sid given to join. The check in join then treats a later join to either of them as
			// the same session.
			if(res.success){
				dispatcher.sessionManager.sid = res.rootSid;
				dispatcher.sessionManager.peerSid = res.extra;
				dispatcher.sessionManager.sessionInfo.setSession(res.rootSid, res.extra);

				dispatcher.sessionManager.subSid = res.subSid;
				
				//channel sub sid
				SdkFacade.getInstance().getChannelApi().onJoinRes(res.rootSid, res.subSid);
			}
			dispatcher.sessionManager.dispatchEvent(res);
			break;
		}
		case 10002:{
			//mic event -- to channel
			SessResponses.ExtraInfoBase infoBase = new SessResponses.ExtraInfoBase();
			infoBase.parse(data);
			// Mic events are not dispatched to listeners. They go, as raw bytes, to the handler
			// registered in the channel table under the parsed uid, and are dropped when no
			// handler is registered.
			MicEventHandler processor = dispatcher.channelTable.processors.get(infoBase.uid);
			if(processor != null){
				processor.onMicEvent(data,dispatcher.channelTable);
			}
			break;
		}
		case 10006:{
			SessMessages.OnlineCountAck ack = new SessMessages.OnlineCountAck();
			ack.parse(data);
			dispatcher.sessionManager.dispatchEvent(ack);
			break;
		}
		case 10007:{
			Log.i("proto","rev app add");
			break;
		}
		case 10011:{
			SessMessages.ChannelList permission = new SessMessages.ChannelList();
			permission.parse(data);
			dispatcher.sessionManager.dispatchEvent(permission);
			break;
		}
		case 10012:{
			SessMessages.MicMixList params = new SessMessages.MicMixList();
			params.parse(data);
			dispatcher.sessionManager.dispatchEvent(params);
			break;
		}
		case 10013:{
			SessMessages.MicSeatList info = new SessMessages.MicSeatList();
			info.parse(data);
			dispatcher.sessionManager.dispatchEvent(info);
			break;
		}
		case 10014:{
			SessMessages.MicSeatState state = new SessMessages.MicSeatState();
			state.parse(data);
			
			// Unlike type 39, this always overwrites subSid, with no result check.
			dispatcher.sessionManager.subSid = state.subSid;
			
			//channel sub sid
			SdkFacade.getInstance().getChannelApi().onChangeSubchannel(dispatcher.sessionManager.getSid(),dispatcher.sessionManager.getSubSid());
			dispatcher.sessionManager.dispatchEvent(state);
			break;
		}
		case 10015:{
			SessMessages.ChannelInfoList list = new SessMessages.ChannelInfoList();
			list.parse(data);
			dispatcher.sessionManager.dispatchEvent(list);
			break;
		}
		case 10016:{
			SessMessages.MicConfig list = new SessMessages.MicConfig();
			list.parse(data);
			dispatcher.sessionManager.dispatchEvent(list);
			break;
		}
		case 10017:{
			SessMessages.SessionNotify interaction = new SessMessages.SessionNotify();
			interaction.parse(data);
			dispatcher.sessionManager.dispatchEvent(interaction);
			break;
		}
		case 10018:{
			SessMessages.SessionAttr config = new SessMessages.SessionAttr();
			config.parse(data);
			dispatcher.sessionManager.dispatchEvent(config);
			break;
		}
		case 10030:{
			SessMessages.MicRoomInfo notify = new SessMessages.MicRoomInfo();
			notify.parse(data);
			dispatcher.sessionManager.dispatchEvent(notify);
			break;
		}
		case 10031:{
			SessMessages.SessionStatus status = new SessMessages.SessionStatus();
			status.parse(data);
			// The channel API receives the status object before the listeners get the same object.
			SdkFacade.getInstance().getChannelApi().onSignalEvent(10031, status);
			dispatcher.sessionManager.dispatchEvent(status);
			break;
		}
		case 10032:{
			SessMessages.MediaParams res = new SessMessages.MediaParams();
			res.parse(data);
			dispatcher.sessionManager.dispatchEvent(res);
			break;
		}
		default:
			break;
		}
		// Reached for every type, including the ignored ones, after any dispatch has finished.
		sessionInfo.onPacket(type, data);
	}
	
	@Override
	public void subscribeApp(int[] ids) {
		// Subscription requests go to sessionInfo, which is replaced on each leave.
		sessionInfo.requestIds(ids);
	}
	
	@Override
	public void cancelSubApps(int[] ids, Boolean flag) {
		sessionInfo.requestIdsFlag(ids,flag);
	}
}
