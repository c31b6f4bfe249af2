package com.bratevik.session2;

/**
 * Receives the raw 10002 mic event of the uid it is registered for.
 */
public interface MicEventHandler {
	void onMicEvent(byte[] data, ChannelTable table);
}
