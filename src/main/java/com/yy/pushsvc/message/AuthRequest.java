/*
 * Serializes a byte token followed by an int flags field, and wrapBytes reads them back in that
 * same order, so the two methods must change together.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Auth Request
 * 
 */
public final class AuthRequest extends PacketBuffer {
	
	/**
	 * Auth token
	 */
	byte[] token;
	
	/**
	 * Flags
	 */
	int flags;
	
	/**
	 * Overwrite
	 */
	@Override
	public final byte[] toByteArray() {
		this.putBytes(this.token);
		this.putInt(this.flags);
		
		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		
		this.token = this.getBytes();
		this.flags = this.getInt();
	}

}
