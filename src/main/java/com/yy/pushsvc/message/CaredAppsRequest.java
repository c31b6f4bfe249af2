package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

import java.util.LinkedList;
import java.util.List;

/**
 * Registered Apps Request
 * 
 * 第一個欄位                        用戶ID (byte[])
 * 第二個欄位                        訊息推送之Session Token (byte[])
 * 第三個欄位                        關心服務列表 (List<int>)
 * 
 * 
 */
public final class CaredAppsRequest extends PacketBuffer {

	/**
	 * 用戶ID (byte[])
	 */
	public byte[] clientId;

	/**
	 * 訊息推送之Session Token (byte[])
	 */
	public byte[] clientToken;

	/**
	 * 關心服務列表 (List<int>)
	 */
	public List<Integer> appIds = new LinkedList<Integer>();

	/**
	 * Build request
	 */
	public CaredAppsRequest() {
		super.setSize(11);
	}

	/**
	 * Overwrite
	 */
	@Override
	public final byte[] toByteArray() {
		super.putBytes(this.clientId);
		super.putBytes(this.clientToken);

		super.putInt(this.appIds.size());
		for (int i = 0; i < this.appIds.size(); i++) {
			super.putInt(this.appIds.get(i).intValue());
		}
		return super.toByteArray();
	}
	
	@Override
	public final void wrapBytes(byte[] bytes) {
		
	}
	

}
