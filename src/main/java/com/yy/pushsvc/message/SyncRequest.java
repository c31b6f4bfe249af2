package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Sync Request
 * 
 */
public final class SyncRequest extends PacketBuffer {

	/**
	 * Seq need process
	 */
	public int seq;

	/**
	 * Constructor
	 */
	public SyncRequest() {
		super.setSize(8);
	}

	
	/**
	 * Overwrite. Append seq
	 */
	@Override
	public final byte[] toByteArray() {
		this.putInt(this.seq);
		return super.toByteArray();
	}


	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		this.seq = this.getInt();
	}
	
	/**
	 * Offset added to the received code to form the seq
	 */
	public static int timeoutSeconds = 20;

}
