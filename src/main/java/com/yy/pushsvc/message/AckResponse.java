/*
 * Carries one int code: toByteArray appends it before the base serialization, and wrapBytes reads
 * it back after loading the bytes.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * SYNC Response
 * 
 */
public final class AckResponse extends PacketBuffer {
	
	/**
	 * Code
	 */
	public int code;
	
	@Override
	public final byte[] toByteArray() {
		this.putInt(this.code);
		
		return super.toByteArray();
	}
	
	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		
		this.code = this.getInt();
	}

}
