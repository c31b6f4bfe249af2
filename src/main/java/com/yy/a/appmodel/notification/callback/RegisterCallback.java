/*
 * Registration and password-reset listener contracts are grouped as nested interfaces, most with a
 * done and an error callback.
 */
package com.yy.a.appmodel.notification.callback;

import android.graphics.Bitmap;

public interface RegisterCallback {
	public interface GetPicCode {
		/**
		 * The phone value is handed back with the bitmap so the receiver can match the picture
		 * code to its request.
		 */
		public void onGetPicCodeResult(Bitmap bitmap, String phone);
	}
	
	/**
	 * Register reports failure as a message string, while the SMS interfaces below report an int
	 * error id that the implementer has to map to text.
	 */
	public interface Register {
		public void onRegisterDone();
		public void onRegisterError(String msg);
	}
	
	public interface SmsRegister {
		public void onSmsRegisterDone();
		public void onSmsRegisterError(int errorId);
	}
	
	public interface RequestSmsRegister {
		public void onRequestSmsRegisterDone();
		public void onRequestSmsRegisterError(int errorId);
	}
	
	public interface SmsResetPassword {
		public void onSmsResetPasswordDone();
		public void onSmsResetPasswordError(int errorId);
	}
	
	public interface RequestSmsResetPassword {
		public void onRequestSmsResetPasswordDone();
		public void onRequestSmsResetPasswordError(int errorId);
	}
}
