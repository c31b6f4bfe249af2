package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * Login Response
 * 
 * 第一個欄位                      手機ID       (byte[])
 * 第二個欄位                      Session Token (byte[])
 * 第三個欄位                      Server Info   (byte[])
 * 第四個欄位                      extra         (byte[])
 * 第五個欄位                      錯誤碼         (int) 200 OK
 * 第六個欄位                      心跳時間       (int)
 * 第七個欄位                      payload       (byte[])
 * 
 * 
 */
public final class LoginResponse extends PacketBuffer {

	
	/**
	 * Login
	 */
	public static int TYPE_LOGIN = 0;
	
	/**
	 * Logout
	 */
	public static int TYPE_LOGOUT = 1;
	
	
	/**
	 * 手機ID       (byte[])
	 */
	public byte[] uid;

	/**
	 * Session Token (byte[])
	 */
	public byte[] sessionToken;

	/**
	 * Server Info (byte[])
	 */
	public byte[] serverInfo;

	/**
	 * extra         (byte[])
	 */
	public byte[] extra;

	/**
	 * 錯誤碼         (int) 200 OK
	 */
	public int resCode;

	/**
	 * 心跳時間   (int)
	 */
	public int heartbeat;

	/**
	 * payload       (byte[])
	 */
	public byte[] payload;

	/**
	 * Overwrite
	 * 
	 */
	@Override
	public final byte[] toByteArray() {

		this.putBytes(this.uid);
		this.putBytes(this.sessionToken);
		this.putBytes(this.serverInfo);
		this.putBytes(this.extra);
		this.putInt(this.resCode);
		this.putInt(this.heartbeat);
		this.putBytes(this.payload);
		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(byte[] bytes) {
		super.wrapBytes(bytes);
		
		this.uid = this.getBytes();
		this.sessionToken = this.getBytes();
		this.serverInfo = this.getBytes();
		this.extra = this.getBytes();
		this.resCode = this.getInt();
		this.heartbeat = this.getInt();
		this.payload = this.getBytes();
		
	}

}
