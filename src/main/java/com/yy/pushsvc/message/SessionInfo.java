package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Session Info
 * 
 * 第一個欄位                      (int) 未使用
 * 第二個欄位                      第一個設定(byte[])
 * 第三個欄位                      第二個設定(byte[])
 * 第四個欄位                      第三個設定(byte[])
 * 第五個欄位                      第四個設定(byte[])
 * 
 * 
 */
public final class SessionInfo extends PacketBuffer {
	
	/**
	 * Constructor
	 */
	public SessionInfo() {}
	
	/**
	 * Field 1: notification title
	 */
	public byte[] title;

	/**
	 * Field 2: notification text
	 */
	public byte[] text;

	/**
	 * Field 3: payload handed to the app
	 */
	public byte[] payload;

	/**
	 * Field 4
	 */
	public byte[] field4;

	/**
	 * Extract session info from bytes
	 */
	@Override
	public final void wrapBytes(byte[] bytes) {
		ByteBuffer bfr = ByteBuffer.wrap(bytes);
		bfr.order(ByteOrder.LITTLE_ENDIAN);
		super.setBuffer(bfr);
		
		// leading int is skipped
		this.getInt();
		this.title = this.getBytes();
		this.text = this.getBytes();
		this.payload = this.getBytes();
		this.field4 = this.getBytes();
	}

}
