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
	
	public final void addObserver(BroadcastAction observer) {
		observers.add(observer);
	}

	public final void notifyMessageObservers(long uid, byte[] payload) {
		Log.i("YYPushTest", "got push msg, num of obs = " + observers.size());
		Iterator<BroadcastAction> iterator = observers.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			
			iterator.next().onPushMessage(uid, payload);
		} while (true);
	}
	
	public final void notifyTokenObservers(byte[] token) {
		Log.i("YYPushTest", "got token, num of obs = " + observers.size());
		Iterator<BroadcastAction> iterator = observers.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			
			iterator.next().onPushToken(token);
		} while (true);
	}
}
