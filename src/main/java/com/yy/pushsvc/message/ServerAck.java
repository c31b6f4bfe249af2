package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Server ack
 * 
 * 第一個欄位                      錯誤碼 (Int)
 * 第二個欄位                      Server時間 (long)
 * 第三個欄位                      旗標 (Int)
 * 
 * 
 */
public final class ServerAck extends PacketBuffer {
	
	/**
	 * Int
	 */
	public int code;
	
	/**
	 * Long
	 */
	public long time;
	
	/**
	 * Int
	 */
	public int flags;
	
	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		
		this.code = this.getInt();
		this.time = this.getLong();
		this.flags = this.getInt();
	}
	
}
