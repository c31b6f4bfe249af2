package com.yy.pushsvc.message;

import com.yy.pushsvc.PacketBuffer;

/**
 * client info request
 * 
 * 第一個欄位                      開放資訊   (byte)
 * 第二個欄位                      device id (string)
 * 第三個欄位                      app 版本   (string)
 * 第四個欄位                      平台別     (int)
 * 第五個欄位                      作業系統版本 (int)
 * 第六個欄位                      地區代碼   (string)
 * 第七個欄位                      語系代碼   (string)
 * 
 * 
 */
public final class ClientInfoRequest extends PacketBuffer {

	/**
	 * 開放資訊   (boolean)
	 */
	public boolean enabled;

	/**
	 * device id (string)
	 */
	public String deviceId;

	/**
	 * app 版本   (string)
	 */
	public String appVersion;

	/**
	 * 平台別   (int)
	 */
	public int platform;

	/**
	 * 作業系統版本 (int)
	 */
	public int osVersion;

	/**
	 * country Code   (string)
	 */
	public String region;

	/**
	 * language code   (string)
	 */
	public String language;

	/**
	 * Build request
	 */
	public ClientInfoRequest() {
		super.setSize(0);
	}

	/**
	 * Overwrite
	 */
	@Override
	public final byte[] toByteArray() {
		super.putBoolean(this.enabled);
		super.putBytes(this.deviceId.getBytes());
		super.putBytes(this.appVersion.getBytes());
		super.putInt(this.platform);
		super.putInt(this.osVersion);
		super.putBytes(this.region.getBytes());
		super.putBytes(this.language.getBytes());
		return super.toByteArray();
	}

	@Override
	public final void wrapBytes(byte[] bytes) {
		
	}

}
