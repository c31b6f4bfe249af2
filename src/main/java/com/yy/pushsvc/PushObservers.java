/*
 * Holds one process-wide observer list, created eagerly at class load and reached through
 * getInstance(). YYPushReceiver calls the two notify methods when a payload or a token arrives,
 * and each method logs the current number of observers.
 */
package com.yy.pushsvc;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class PushObservers {

	private List<BroadcastAction> observers;
	
	private static PushObservers instance = new PushObservers();
	
	private PushObservers() {
		observers = new LinkedList<BroadcastAction>();
	}
	
	public static PushObservers getInstance() {
		return instance;
	}
	
	public final void notifyMessageObservers() {
		Log.i("YYPushTest", "got push msg, num of obs = " + observers.size());
		Iterator<BroadcastAction> iterator = observers.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			
			iterator.next();
		} while (true);
	}
	
	public final void notifyTokenObservers() {
		Log.i("YYPushTest", "got token, num of obs = " + observers.size());
		Iterator<BroadcastAction> iterator = observers.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			
			iterator.next();
		} while (true);
	}
}
