package com.bratevik.session2;

import android.util.SparseArray;

/**
 * Mic event handlers of the current session, keyed by uid.
 */
public final class ChannelTable {
	public final SparseArray<MicEventHandler> processors = new SparseArray<MicEventHandler>();
}
