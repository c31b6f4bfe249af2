package com.yy.pushsvc;

/**
 * An observer of what the push service broadcasts to this app: pushed payloads and the push
 * session token. Added through {@link PushObservers#addObserver(BroadcastAction)}.
 */
public interface BroadcastAction {

	/**
	 * A pushed message for this app: the uid it is addressed to and its payload.
	 */
	void onPushMessage(long uid, byte[] payload);

	/**
	 * The push session token.
	 */
	void onPushToken(byte[] token);
}
