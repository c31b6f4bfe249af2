/*
 * Encodes a list of app ids as an int count followed by one int per id, then an int result code;
 * wrapBytes decodes the same layout in the same order.
 */
package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

import java.util.LinkedList;
import java.util.List;

/**
 * Registered Apps Response
 * 
 * 第一個欄位                        關心服務列表 (List<int>)
 * 第二個欄位                        錯誤碼       (int)
 * 
 * 
 */
public final class CaredAppsResponse extends PacketBuffer {

	
	/**
	 * 關心服務列表 (List<int>)
	 */
	public List<Integer> appIds = new LinkedList<Integer>();

	/**
	 * 錯誤碼       (int)
	 */
	public int resCode;
	
	@Override
	public final byte[] toByteArray() {
		
		super.putInt(this.appIds.size());
		for (int i : this.appIds) {
			super.putInt(i);
		}
		super.putInt(this.resCode);
		
		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		
		// A count of zero or less reads no ids, and decoded ids are added to whatever the list
		// already holds.
		int count = this.getInt();
		while (count > 0) {
			int service = this.getInt();
			this.appIds.add(service);
			
			--count;
		}
		
		this.resCode = this.getInt();
	}
}
