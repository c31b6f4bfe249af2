/*
 * Holds the router that requests are sent through, and nothing else.
 */
package com.bratevik.session;

public final class RequestSender {
	public RequestSender(MessageRouter router2) {
		router = router2;
	}

	MessageRouter router;
}
