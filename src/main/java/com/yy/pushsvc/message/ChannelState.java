package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Channel state changed
 * 
 * 第一個欄位                      狀態
 * 
 * 狀態代碼
 * 
 * 0  斷線
 * 
 * 1  已連線
 * 
 * 2  斷線中
 * 
 * 3  連線中
 * 
 * 
 */
public final class ChannelState extends PacketBuffer {
	
	/**
	 * state
	 */
	public int state;
	
	/**
	 * Constructor
	 */
	public ChannelState() {

	}

	/**
	 * Overwrite
	 */
	@Override
	public final byte[] toByteArray() {
		this.putInt(this.state);

		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		this.state = this.getInt();
	}

}
