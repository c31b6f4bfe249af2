/*
 * Callbacks the register flow's host activity implements; the verify fragment calls
 * registerComplete after success.
 */
package com.yy.yychat.activity.register;

public interface RegisterListener {

	/** 跳转到验证码页面 **/
	void toRegisterVerify(String mobile, int action);

	/** 完成注册 **/
	void registerComplete(boolean result);

}
