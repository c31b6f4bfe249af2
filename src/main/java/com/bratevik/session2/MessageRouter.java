package com.bratevik.session2;

/**
 * Hands session packets from SessionManager.onMessage back to the session and keeps the per-uid
 * mic event handlers.
 */
public final class MessageRouter {
	final SessionManager sessionManager;
	final ChannelTable channelTable = new ChannelTable();

	MessageRouter(SessionManager manager) {
		sessionManager = manager;
	}
}
