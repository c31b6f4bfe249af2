/*
 * Handles the login activity's callbacks on the thread whose looper created this handler; message
 * codes 0 to 3 are done, cancel, run and destroy. Each code drives the activity's progress dialog,
 * closes the activity and calls its listener. On done it reads the task's fatal error first, then
 * its login error, and only then the result as a success. The handler reads and writes
 * Login_Activity fields directly: progressDialog, loginTask, autoLogin, listener and
 * autoLoginConfig.
 */
package com.yy.udbsdk;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class LoginHandler extends Handler
{
	public LoginHandler(Login_Activity activity)
	{
		super();
		this.activity = activity;
	}

	private Login_Activity activity = null;

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 0:// onDone
			if (activity.progressDialog != null)
			{
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}

			// A fatal error closes the activity, tracks the error, reports it and skips all
			// success handling.
			UIError err = activity.loginTask.getFatalError();
			if (err != null)
			{
				activity.finish();
				FollowManager.trackError(err);
				activity.listener.onError(err);
				break;
			}

			UIError err_2 = activity.loginTask.getLoginError();
			if (err_2 != null)
			{
				final String safePromt = activity.loginTask.getSafePrompt();
				FollowManager.trackEvent(err_2, safePromt);

				// 错误为无账户或密码错误
				if (!activity.autoLogin && (err_2.errorCode == -9 || err_2.errorCode == -8))
				{
					// Only manual logins stay on the form to retry; an automatic login with the
					// same codes falls through to finish and onError.
					Toast.makeText(activity, "账户不存在或密码错误", Toast.LENGTH_LONG).show();
					activity.visible(false);
					activity.passwordInput.requestFocus();
					// loginTask is dropped here, as after success, so a retry needs a new task
					// assigned to the activity.
					activity.loginTask = null;
					break;
				}

				activity.finish();
				activity.listener.onError(err_2);
				break;
			}

			final String safePromt = activity.loginTask.getSafePrompt();
			// Success is tracked like a failure, as a UIError with code 0 together with the safe
			// prompt.
			FollowManager.trackEvent(new UIError("doLogin", 1, 0, "login success", ""), safePromt);

			Ret_DoLogin ret = activity.loginTask.getResult();

			// The bundle handed to onDone holds both ids, the name, the fixed event and step
			// markers, and the raw session token under session_key.
			Bundle bundle = new Bundle();
			long _udbuid = ret.udbuid;
			long _yyuid = ret.yyuid;
			String _uname = ret.uname;

			bundle.putLong("udbuid", _udbuid);
			bundle.putLong("yyuid", _yyuid);
			bundle.putString("uname", _uname);

			bundle.putString("event", "doLogin");
			bundle.putInt("step", 1);
			bundle.putByteArray("session_key", ret.session_token);

			// 维护自动登录信息
			if (!activity.autoLogin)
			{
				activity.autoLoginConfig.info.uname = ret.uname;
				activity.autoLoginConfig.info.yyuid = ret.yyuid;
				activity.autoLoginConfig.info.udbuid = ret.udbuid;

				// The token is kept only when saveSession is on; otherwise any token stored
				// earlier is cleared to null.
				if (activity.autoLoginConfig.saveSession)
					activity.autoLoginConfig.info.sessionToken = ret.session_token;
				else
					activity.autoLoginConfig.info.sessionToken = null;

				activity.autoLoginConfig.refresh();

				// loginTime is set after refresh() and just before save, so the stored time is the
				// time of this save.
				activity.autoLoginConfig.info.loginTime = System.currentTimeMillis();
				LoginInfoStore.save(activity.autoLoginConfig.info);
			}

			// 是否展示一个短暂的等待Dialog
			boolean showWaitingDialog = false;
			String waitingTxt = null;

			Intent intent = activity.getIntent();
			Bundle _bundle = intent.getExtras();

			// If the caller's intent carries showMsgDialogBeforeOnDone, its text is shown in a
			// waiting dialog and the activity stays open, registered in UdbContext; otherwise the
			// activity finishes before onDone.
			if (_bundle != null)
				waitingTxt = _bundle.getString("showMsgDialogBeforeOnDone");

			if (waitingTxt != null)
				showWaitingDialog = true;

			if (showWaitingDialog)
			{
				activity.progressDialog = ProgressDialog.show(activity, "请稍候", waitingTxt);
				UdbContext.loginActivity = activity;
			}
			else
			{
				activity.finish();
			}

			activity.listener.onDone(bundle);

			activity.loginTask = null;
			break;
		case 1:// onCancel

			activity.listener.onCancel();
			break;
		case 2:// onRun
			// Only manual logins show the progress dialog, and any dialog already shown is
			// dismissed first so that two never stack.
			if (!activity.autoLogin)
			{
				if (activity.progressDialog != null)
				{
					activity.progressDialog.dismiss();
					activity.progressDialog = null;
				}

				if (activity != null)
				{
					activity.progressDialog = ProgressDialog.show(activity, "请稍候", "正在执行登录相关指令...", true);
				}
			}
			break;
		case 3:// onDestroy
			// Dismisses the dialog, finishes the activity and drops the activity reference held in
			// UdbContext.
			if (activity.progressDialog != null)
				activity.progressDialog.dismiss();

			activity.finish();
			UdbContext.loginActivity = null;
			break;
		default:
			break;
		}
	}
}
