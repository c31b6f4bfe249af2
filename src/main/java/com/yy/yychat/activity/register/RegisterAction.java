/*
 * Names the two flows the verify page serves; their ordinals travel as the fragment's int action
 * argument.
 */
package com.yy.yychat.activity.register;

/**
 * 操作分为注册和重设密码
 */
public final class RegisterAction {

	public enum Action {
		REGISTER,
		RESETPASSWORD
	}
}
