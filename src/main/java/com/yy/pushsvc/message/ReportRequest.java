package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Report Request
 * 
 * 第一個欄位                      data1 (byte[])
 * 第二個欄位                      data2 (byte[])
 * 第三個欄位                      count (int)
 * 第四個欄位                      timestamp (Long)
 * 
 * 
 */
public final class ReportRequest extends PacketBuffer {

	/**
	 * (byte[])
	 */
	public byte[] data1;

	/**
	 * (byte[])
	 */
	public byte[] data2;

	/**
	 * (int)
	 */
	public int count;

	/**
	 * (Long)
	 */
	public long timestamp;

	/**
	 * Build request
	 */
	public ReportRequest() {
		super.setSize(15);
	}

	@Override
	public final byte[] toByteArray() {
		super.putBytes(this.data1);
		super.putBytes(this.data2);
		super.putInt(this.count);
		super.putLong(this.timestamp);
		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(byte[] bytes) {
		
	}
}
