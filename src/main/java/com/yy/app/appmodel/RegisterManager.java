/*
 * Forwards SMS registration and password-reset requests to UICalls with the caller's Bundle and
 * returns the SDK's int result at once. Outcomes arrive later on one shared UIListener. That
 * listener matches the "event" string of each result or error and fires the matching
 * RegisterCallback through EventBus. For picture codes, a decodable image is delivered with its
 * id. Otherwise another picture code is requested, and null is reported only if that request
 * returns false. An error on picture registration reports its detail first and then refreshes the
 * picture the same way.
 */
package com.yy.app.appmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;

import com.yy.a.appmodel.notification.callback.RegisterCallback;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.yy.udbsdk.UICalls;
import com.yy.udbsdk.UIError;
import com.yy.udbsdk.UIListener;

public final class RegisterManager extends BaseModel {

	/**
	 * Test mode is switched off before this model registers itself on the EventBus.
	 */
	@Override
	public final void attach(Application app, Handler handler) {
		super.attach(app, handler);

		UICalls.setTestMode(false);
		
		EventBus.INSTANCE.register(this);
	}
	
	/**
	 * The returned int comes straight from UICalls; completion is later reported through the
	 * listener under the event "sendSmsVerifyForReg".
	 */
	public final int sendSmsVerifyForRegister(Bundle bundle) {
		Logger.verbose(this, "sendSmsVerifyForReg %s");
		return UICalls.sendSmsVerifyForReg(getApplication(), listener, bundle);
	}
	
	public final int sendSmsVerifyForPwd(Bundle bundle) {
		Logger.verbose(this, "sendSmsVerifyForPwd %s", bundle);
		return UICalls.sendSmsVerifyForPwd(getApplication(), listener, bundle);
	}
	
	/**
	 * Exposed as a reset, but it calls doSmsModifyPwd, so its completion arrives under the event
	 * "doSmsModifyPwd".
	 */
	public final int doSmsResetPassword(Bundle bundle) {
		Logger.verbose(this, "doSmsModifyPwd %s", bundle);
		return UICalls.doSmsModifyPwd(getApplication(), listener, bundle);
	}

	public final int doSmsRegister(Bundle bundle) {
		Logger.verbose(this, "doSmsReg %s", bundle);
		return UICalls.doSmsReg(getApplication(), listener, bundle);
	}
	
	/**
	 * One listener instance serves all four requests and the picture re-requests it makes itself.
	 * Events that match no branch are ignored.
	 */
	private UIListener listener = new UIListener()	{
		public final void onDone(Bundle result) {
			String event = result.getString("event");
			
			if ( event.equals("doPicRegister") ) {
				// do picture registration 
				EventBus.INSTANCE.getCallback(RegisterCallback.Register.class).onRegisterDone();
			} else if ( event.equals("doGetPicCode") ) {
				// get picture code
				if(result != null) {
				byte[] bytes = result.getByteArray("pic_data");
				if (bytes != null) {
					// A null bitmap means the bytes could not be decoded; control then falls
					// through to request a fresh picture code.
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					if (bitmap != null) {
						Logger.debug(RegisterManager.this, "pic code width: %d, height: %d",
								bitmap.getWidth(), bitmap.getHeight());
						String picId = result.getString("pic_id");
						EventBus.INSTANCE.getCallback(RegisterCallback.GetPicCode.class).onGetPicCodeResult(bitmap, picId);
						// The return skips the re-request, because a usable picture has already
						// been delivered.
						return;
					}
				}
				}
				Logger.verbose(RegisterManager.this, "doGetPicCode %s");
				// A false return from doGetPicCode makes subscribers receive a null bitmap and a
				// null id.
				if (!UICalls.doGetPicCode(getApplication(), listener, null)) {
					EventBus.INSTANCE.getCallback(RegisterCallback.GetPicCode.class).onGetPicCodeResult(null, null);
				}
			} else if ( event.equals("sendSmsVerifyForReg") ) { 
				// send SMS verification code for registration
				EventBus.INSTANCE.getCallback(RegisterCallback.RequestSmsRegister.class).onRequestSmsRegisterDone();
			} else if ( event.equals("doSmsReg") ) {
				// do SMS registration
				EventBus.INSTANCE.getCallback(RegisterCallback.SmsRegister.class).onSmsRegisterDone();
			} else if ( event.equals("doSmsModifyPwd") ) {
				// set SMS password (reset password)
				EventBus.INSTANCE.getCallback(RegisterCallback.SmsResetPassword.class).onSmsResetPasswordDone();
			} else if ( event.equals("sendSmsVerifyForPwd") ) {
				// send SMS verification code for setting password
				EventBus.INSTANCE.getCallback(RegisterCallback.RequestSmsResetPassword.class).onRequestSmsResetPasswordDone();
			}
		}

		public final void onError(UIError error) {
			// The register error is reported before any picture handling. If the error extras
			// carry a decodable picture, it is delivered as a new picture code; otherwise another
			// one is requested.
			if(error.event.equals("doPicRegister")) {
				EventBus.INSTANCE.getCallback(RegisterCallback.Register.class).onRegisterError(error.errorDetail);
				Bundle extras = error.extras;
				if(extras != null) {
					byte[] bytes = extras.getByteArray("pic_data");
				if (bytes != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
							bytes.length);
					if (bitmap != null) {
						Logger.debug(RegisterManager.this, "pic code width: %d, height: %d",
								bitmap.getWidth(), bitmap.getHeight());
						String picId = extras.getString("pic_id");
						EventBus.INSTANCE.getCallback(RegisterCallback.GetPicCode.class).onGetPicCodeResult(bitmap, picId);
						return;
					}
				}
				}
				Logger.verbose(RegisterManager.this, "doGetPicCode %s");
				if (!UICalls.doGetPicCode(getApplication(), listener, null))
				EventBus.INSTANCE.getCallback(RegisterCallback.GetPicCode.class).onGetPicCodeResult(null, null);
			} else if(error.event.equals("doGetPicCode")) {
				// A failed picture fetch is reported as null and not retried, which keeps the
				// re-request loop from cycling.
				EventBus.INSTANCE.getCallback(RegisterCallback.GetPicCode.class).onGetPicCodeResult(null, null);
			} else if(error.event.equals("sendSmsVerifyForReg")) {
				// SMS errors pass the numeric errorCode, while the picture-register error passes
				// errorDetail.
				EventBus.INSTANCE.getCallback(RegisterCallback.RequestSmsRegister.class).onRequestSmsRegisterError(error.errorCode);
			} else if(error.event.equals("doSmsReg")) {
				EventBus.INSTANCE.getCallback(RegisterCallback.SmsRegister.class).onSmsRegisterError(error.errorCode);	
			} else if(error.event.equals("doSmsModifyPwd")) {
				EventBus.INSTANCE.getCallback(RegisterCallback.SmsResetPassword.class).onSmsResetPasswordError(error.errorCode);	
			} else if(error.event.equals("sendSmsVerifyForPwd")) {
				EventBus.INSTANCE.getCallback(RegisterCallback.RequestSmsResetPassword.class).onRequestSmsResetPasswordError(error.errorCode);
			}
		}

		// Cancellation fires no callback, so subscribers hear nothing.
		public final void onCancel() {
		}
	};
}
