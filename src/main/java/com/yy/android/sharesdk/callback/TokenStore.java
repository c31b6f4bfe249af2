package com.yy.android.sharesdk.callback;

import android.content.Context;

/** 
 * 用来管理平台的Token 
 */ 
public interface TokenStore {
	
	/**
	 * 保存Token
	 * @param token
	 */
	void saveToken(Token token);
	
	/**
	 * 拿到指定平台的Token
	 * @param PlatForm
	 * @return
	 */
	Token obtainToken(int PlatForm);
	
	/**
	 * 清除指定平台Token
	 * @param PlatForm
	 * @return
	 */
	boolean clearToken(int PlatForm);
	
	/**
	 * PlatformManager returns null here until ShareSdk.init supplies a Context.
	 */
	Context getContext();

}
