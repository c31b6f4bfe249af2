package com.yy.pushsvc.state;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.ForceOutMsg;

import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

/**
 * Base class of the state
 * 
 */
public abstract class State {
	
	/**
	 * Forced out timer
	 */
	private static Map<String, ForceOutTask> timers = new TreeMap<String, ForceOutTask>();
	
	
	protected static String FORCED_OUT_TIMER_KEY = "SM_FORCED_OUT_TIMER";
	
	
	/**
	 * Schedule forced out deadline timer
	 */
	protected static boolean scheduleForcedOut(final PushService service, final ForceOutMsg msg) {
		
		if (msg.key == null) {
			return false;
		}
		
		ForceOutTask t = new ForceOutTask(service, msg);
		timers.put(msg.key, t);
		
		Timer tm = new Timer(true); 
		tm.schedule(t, 30 * 1000);
		
		return true;
	}
	
	/**
	 * Cancel the forced out timer of the given key
	 * 
	 */
	public static void cancelForcedOut(String key) {
		ForceOutTask t = timers.remove(key);
		if (t != null) {
			t.cancel();
		}
	}
	
	/**
	 * Do process
	 */
	public abstract void onEvent(final PushService service, final int msgType, final Object msg);
}
