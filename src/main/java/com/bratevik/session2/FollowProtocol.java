package com.bratevik.session2;

/**
 * Back-reference holder of the session; SessionManager keeps one as its sink.
 */
public final class FollowProtocol {
	final SessionManager session;

	FollowProtocol(SessionManager manager) {
		session = manager;
	}
}
