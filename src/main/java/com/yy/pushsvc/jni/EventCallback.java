package com.yy.pushsvc.jni;

/**
 * 定义事件回调接口
 *
 *
 */
public interface EventCallback {

	/**
	 * 事件回调
	 * 
	 * @param eventType
	 *            事件类型
	 * @param data
	 *            包体或者事件数据
	 */
	public void onEvent(int eventType, byte[] data);
}
