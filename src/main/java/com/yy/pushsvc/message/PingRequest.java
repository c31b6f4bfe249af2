/*
 * A ping with no fields, whose size 2 matches the request type ConnectedState sends it with.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Ping Request
 * 
 */
public final class PingRequest extends PacketBuffer {
	
	/**
	 * Constructor
	 */
	public PingRequest() {
		super.setSize(2);
	}

}
