/*
 * Holds a back reference to the router and a connected flag that starts false.
 */
package com.bratevik.session;

//4)会话状态
public final class RouterState {
	public RouterState(MessageRouter router2) {
		router = router2;
		connected = Boolean.valueOf(false);
	}

	MessageRouter router;
	Boolean connected;
}
