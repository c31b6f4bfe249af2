/*
 * Reads and writes little-endian packets. The first 4 bytes are a size header, which toByteArray
 * fills from the size field and wrapBytes reads back into it. The body follows the header and is
 * written or read in call order.
 */
package com.yy.pushsvc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PacketBuffer {
	private int size;
	private ByteBuffer buffer;
	
	public PacketBuffer() {
		this.size = 0;
		this.buffer = ByteBuffer.allocate(8192);
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		// Skips the 4-byte header so that body writes start at offset 4.
		this.buffer.position(4);
	}
	
	public final void setSize(int s) {
		this.size = s;
	}
	
	public byte[] toByteArray() {
		int length = this.buffer.position();
		// The absolute put leaves the position alone, and size is whatever setSize stored. After
		// putInt(7) and putBytes with 3 bytes, the position is 4+4+2+3 = 13, so 13 bytes are
		// returned.
		this.buffer.putInt(0, this.size);
		
		byte[] ret = new byte[length];
		this.buffer.position(0);
		this.buffer.get(ret);
		
		return ret;
	}
	
	public void wrapBytes(byte[] data) {
		this.buffer = ByteBuffer.wrap(data);
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.size = this.buffer.getInt();
	}
	
	public final void setBuffer(ByteBuffer value) {
		this.buffer = value;
	}
	
	public final void putBoolean(Boolean new_value) {
		int val = new_value ? 1 : 0;
		this.buffer.put((byte) val);
	}
	
	public final void putBytes(byte[] val) {
		// The length prefix is a signed 16-bit value.
		this.buffer.putShort((short) val.length);
		this.buffer.put(val);
	}
	
	public final byte[] getBytes() {
		short len = this.buffer.getShort();
		byte[] ret = null;
		// A zero length returns null, not an empty array.
		if (len > 0) {
			ret = new byte[len];
			this.buffer.get(ret);
		}
		return ret;
	}
	
	public final void putInt(int new_value) {
		this.buffer.putInt(new_value);
	}
	
	public final int getInt() {
		return this.buffer.getInt();
	}
	
	public final void putLong(long new_value) {
		this.buffer.putLong(new_value);
	}
	
	public final long getLong() {
		return this.buffer.getLong();
	}
}
