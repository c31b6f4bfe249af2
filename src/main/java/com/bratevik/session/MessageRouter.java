/*
 * Turns session requests into IdListRequest messages sent through a SessionManager, and dispatches
 * incoming packets by numeric type. The constructor wires a RequestSender, ResponseHandler and
 * RouterState, each holding a back reference to this router. setSession supplies the session id
 * that is stamped on later requests. Outgoing messages go from a request method through the
 * sender's router reference to sendMessage, which forwards them to the transport.
 */
package com.bratevik.session;

import com.bratevik.api.ClientRequests;
import com.bratevik.api.SessMessages;
import com.bratevik.base.AppRegistry;
import com.bratevik.base.ResponsePacket;
import com.bratevik.session2.SessionManager;

import java.util.ArrayList;

/**
 * 消息路由
 * */
public final class MessageRouter {
	public MessageRouter(SessionManager sessionManager2) {
		transport = sessionManager2;
		requestSender = new RequestSender(this);
		responseHandler = new ResponseHandler(this);
		routerState = new RouterState(this);
		sessionId = 0;
		sessionType = 0;
	}

	/**
	 * Sends an IdListRequest with id 1, the given ids and the current sessionId; a null array
	 * sends nothing.
	 */
	public final void requestIds(int[] ids) {
		RequestSender sender = this.requestSender;
		int appId = this.sessionId;

		if (ids != null) {
			ClientRequests.IdListRequest toSend = new ClientRequests.IdListRequest();
			toSend.ids = ids;
			toSend.id = 1;
			toSend.setMode(appId);
			sender.router.sendMessage(toSend);
		}
	}

	/**
	 * Uses id 4 when flag is true and 3 otherwise. A true flag sends even when ids is null, and
	 * flag must be non-null because it is unboxed.
	 */
	public final void requestIdsFlag(int[] ids, Boolean flag) {
		RequestSender sender = this.requestSender;
		int appId = this.sessionId;

		if (ids != null || flag.booleanValue()) {
			ClientRequests.IdListRequest toSend = new ClientRequests.IdListRequest();

			toSend.ids = ids;

			toSend.setMode(appId);
			if (flag.booleanValue()) {
				toSend.id = 4;
			} else {
				toSend.id = 3;
			}

			sender.router.sendMessage(toSend);
		}
	}

	/**
	 * A null payload and unknown types are ignored; type 10001 is parsed only, and type 10008 is
	 * handed to the ResponseHandler.
	 */
	public final void onPacket(int type, byte[] msg) {
		if (msg != null) {
			switch (type) {

			case 10001:
				new SessMessages.SessJoinRes().parse(msg);
				break;

			case 10007: {
				SessMessages.SessIdList obj = new SessMessages.SessIdList();
				obj.parse(msg);
				ArrayList<Integer> availableAppIds = new ArrayList<Integer>();

				// 只保留本地已注册处理器的 sid
				for (int i = 0; i < obj.sidList.length; i++) {
					int sid = obj.sidList[i];
					if (AppRegistry.defaultApps.contains(AppRegistry.AppType.valueOf(sid))) {
						AppRegistry.AppType appType = AppRegistry.AppType.valueOf(sid);
						if (AppRegistry.getInstance().register(appType).getHandler(appType) != null) {
							availableAppIds.add(Integer.valueOf(sid));
						}
					}
				}

				int size = availableAppIds.size();
				if (size != 0) {
					// Copies the kept sids in order into an exactly sized array, so {3, 7} with
					// only 3 handled gives {3}.
					SessMessages.SessIdList filtered = new SessMessages.SessIdList();
					filtered.sidList = new int[size];
					int i = 0;
					for (Integer appId : availableAppIds) {
						filtered.sidList[i] = appId.intValue();
						i++;
					}
				}
				break;
			}

			case 10008:
				this.responseHandler.handleResponse(msg);
				break;

			default:
				break;
			}
		}
	}

	public final void setSession(int appId, int appType) {
		this.sessionId = appId;
		this.sessionType = appType;
	}

	/**
	 * Drops the message when there is no transport or nothing to send.
	 */
	private void sendMessage(ResponsePacket mes) {
		if (this.transport != null && mes != null) {
			this.transport.sendRequest(mes);
		}
	}

	RequestSender requestSender;
	ResponseHandler responseHandler;
	RouterState routerState;
	SessionManager transport;
	int sessionId;
	int sessionType;
}
