package com.yy.pushsvc.state;

import com.yy.pushsvc.PushService;
import com.yy.pushsvc.message.ForceOutMsg;

import java.util.TimerTask;

/**
 * Forced out timer task
 * 
 */
public final class ForceOutTask extends TimerTask {
	
	/**
	 * Service
	 */
	private PushService service;
	
	/**
	 * Msg
	 */
	private ForceOutMsg msg;
	
	/**
	 * Constructor
	 */
	public ForceOutTask(final PushService service, final ForceOutMsg msg) {
		this.service = service;
		this.msg = msg;
	}

	@Override
	public final void run() {
		// drop the timer, then post the forced out time out msg
		State.cancelForcedOut(msg.key);
		this.service.postMessage(202, msg);
	}

}
