/*
 * Collects an SMS verification code and a new password for a mobile number, then either registers
 * the account or resets its password, chosen by the int action argument compared with
 * RegisterAction ordinals. onCreateView reads the mobile and action arguments and wires the
 * inputs, and onResume starts a 60-second resend countdown driven by a Handler, which onPause
 * stops. submit validates the inputs and hands a Bundle to the register manager. The manager's
 * callbacks then either report completion to the RegisterListener host and log in with the saved
 * password, or toast an error.
 */
package com.yy.yychat.activity.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.codec.KeyboardUtil;
import com.yy.a.appmodel.notification.callback.RegisterCallback;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.network.NetworkUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.misc.SixDigitChecker;

/**
 * 注册流程的验证码
 */
public class RegisterVerifyFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, RegisterCallback.SmsRegister, RegisterCallback.SmsResetPassword {

	/**
	 * Seconds left before resend is allowed; each countdown tick shows it and then decrements it.
	 */
	private int countdown = 0;
	private EditText verifyInput;
	private String mobile;
	private TextView verifyTip;
	private Button resendButton;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private ImageView newPasswordClear;
	private ImageView confirmPasswordClear;
	/**
	 * Built anew in each onResume, so it exists before startCountdown or the resend button posts
	 * it; onPause removes it from the handler.
	 */
	private Runnable countdownTask = null;
	private Button completeButton;
	/**
	 * Stays null when the host activity doesn't implement RegisterListener, and then both done
	 * callbacks do nothing at all.
	 */
	private RegisterListener listener;
	private Handler handler;
	private String password; // 记录用户输入的密码.
	/**
	 * Compared with RegisterAction.Action ordinals; a value matching neither sends no request and
	 * only logs in onResume and on resend.
	 */
	private int action;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View contentView = inflater.inflate(R.layout.fragment_register_verify, container, false);

		// Tapping the page background hides the soft keyboard.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtil.hideKeyboard(getActivity(), v);
			}
		});
		completeButton = (Button) contentView.findViewById(R.id.btn_complete);
		verifyInput = (EditText) contentView.findViewById(R.id.et_input_verify);
		verifyTip = (TextView) contentView.findViewById(R.id.tv_verify_tip);
		resendButton = (Button) contentView.findViewById(R.id.btn_resend_verify);
		newPasswordInput = (EditText) contentView.findViewById(R.id.et_new_password);
		confirmPasswordInput = (EditText) contentView.findViewById(R.id.et_confirm_password);
		newPasswordClear = (ImageView) contentView.findViewById(R.id.iv_remove_new_password);
		confirmPasswordClear = (ImageView) contentView.findViewById(R.id.iv_remove_confirm_password);

		completeButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		newPasswordClear.setOnClickListener(this);
		confirmPasswordClear.setOnClickListener(this);
		// Focus is watched only on the code field, so the view passed to onFocusChange is that
		// field.
		verifyInput.setOnFocusChangeListener(this);
		// The Go key on the confirm field submits the form.
		confirmPasswordInput.setOnEditorActionListener(this);

		newPasswordInput.addTextChangedListener(newPasswordWatcher);
		confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);

		KeyboardUtil.showKeyboard(getActivity(), verifyInput);
		mobile = getArguments().getString("mobile");
		verifyTip.setText(getString(R.string.register_verify, mobile));

		// Bundle.getInt gives 0, the REGISTER ordinal, when the argument is absent.
		action = getArguments().getInt("action");

		// Created on the main thread in onCreateView, so countdown ticks run there and may update
		// the resend button.
		handler = new Handler();

		return contentView;
	}

	/**
	 * Resets to 60 and posts the task at once; it shows 60, 59, down to 1, one second apart, then
	 * at 0 enables the button, so resend unlocks about 60 seconds later.
	 */
	private void startCountdown() {
		countdown = 60;
		handler.post(countdownTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (action == RegisterAction.Action.REGISTER.ordinal()) {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.register_title);
		} else if (action == RegisterAction.Action.RESETPASSWORD.ordinal()) {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.register_reset_password);
		} else {
			Logger.warn(this, "register action is error:%d", action);
		}

		countdownTask = new Runnable() {
			@Override
			public void run() {
				// Once the count has run out, the button is re-enabled and no further tick is
				// scheduled; otherwise the count is shown and the next tick is queued.
				if (countdown <= 0) {
					resendButton.setEnabled(true);
					handler.removeCallbacks(this);
					resendButton.setText(getString(R.string.register_resend_verify_confirm));
				} else {
					resendButton.setEnabled(false);
					resendButton.setText(getString(R.string.register_resend_verify, countdown));
					handler.postDelayed(this, 1000);
				}
				// Decrements after both branches, so after unlocking the count rests at -1 until
				// startCountdown resets it.
				countdown--;
			}
		};
		// Every resume restarts from 60, even if time passed while the page was paused.
		startCountdown();
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(countdownTask);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails for hosts that don't implement RegisterListener; the exception is
			// dropped and listener stays null.
			listener = (RegisterListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			submit();
			break;
		case R.id.btn_resend_verify:
			Bundle bundle = new Bundle();
			bundle.putString("mobile", mobile);
			// 根据不同的action发送不同的短信
			if (action == RegisterAction.Action.REGISTER.ordinal()) {
				// Both actions put the same smsText in the bundle; only the manager method called
				// differs.
				bundle.putString("smsText", "趴窝的验证码为：{{code}}，快到窝里来~");
				AppModelHub.INSTANCE.getRegisterManager().sendSmsVerifyForRegister(bundle);
			} else if (action == RegisterAction.Action.RESETPASSWORD.ordinal()) {
				bundle.putString("smsText", "趴窝的验证码为：{{code}}，快到窝里来~");
				AppModelHub.INSTANCE.getRegisterManager().sendSmsVerifyForPwd(bundle);
			} else {
				Logger.error(this, "register action error:%d", action);
			}
			// The button is enabled only after the previous count reached 0 and stopped ticking,
			// so restarting here leaves one tick chain running.
			startCountdown();
			break;
		case R.id.iv_remove_new_password:
			newPasswordInput.setText("");
			break;
		case R.id.iv_remove_confirm_password:
			confirmPasswordInput.setText("");
			break;
		default:
			break;
		}
	}

	private TextWatcher newPasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear icon is shown only while the field has text.
			if (StringUtils.isEmpty((newPasswordInput.getText().toString()))) {
				newPasswordClear.setVisibility(View.GONE);
			} else {
				newPasswordClear.setVisibility(View.VISIBLE);
			}
		}
	};

	private TextWatcher confirmPasswordWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same rule as for the new-password field.
			if (StringUtils.isEmpty((confirmPasswordInput.getText().toString()))) {
				confirmPasswordClear.setVisibility(View.GONE);
			} else {
				confirmPasswordClear.setVisibility(View.VISIBLE);
			}
		}
	};

	private void submit() {
		String verifyCode = verifyInput.getText().toString().trim();
		// The code is trimmed first, so surrounding spaces don't count against the SixDigitChecker
		// test.
		if (StringUtils.isEmpty(verifyCode) || (!SixDigitChecker.isSixDigits(verifyCode))) {
			ToastUtil.show(getActivity(), getString(R.string.register_verify_invalid));
			return;
		}

		String newPassword = newPasswordInput.getText().toString();
		String confirmPassword = confirmPasswordInput.getText().toString();
		// Checks run in order and stop at the first failure, so one toast shows; a five-character
		// password that also mismatches reports only the length.
		if (StringUtils.isEmpty(newPassword)) {
			ToastUtil.show(getActivity(), getString(R.string.empty_password));
		} else if (newPassword.length() < 6) {
			ToastUtil.show(getActivity(), getString(R.string.invalid_password_length));
		} else if (StringUtils.isEmpty(confirmPassword) || !newPassword.equals(confirmPassword)) {
			ToastUtil.show(getActivity(), getString(R.string.password_not_same));
		} else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			ToastUtil.showStringRes(getActivity(), R.string.network_unavailable);
		} else {
			// Kept in a field because the done callbacks need it to log in after the server
			// answers.
			password = confirmPassword;
			Bundle bundle = new Bundle();
			bundle.putString("mobile", mobile);
			bundle.putString("verifyCode", verifyCode);
			bundle.putString("password", password);
			// With an action matching neither ordinal, validation passes but no request goes out.
			if (action == RegisterAction.Action.REGISTER.ordinal()) {
				AppModelHub.INSTANCE.getRegisterManager().doSmsRegister(bundle);
			} else if (action == RegisterAction.Action.RESETPASSWORD.ordinal()) {
				AppModelHub.INSTANCE.getRegisterManager().doSmsResetPassword(bundle);
			}
		}
	}

	@Override
	public void onSmsRegisterDone() {
		// Completion is reported first, then services stop and a fresh login starts with the
		// mobile and the password saved by submit.
		if (listener != null) {
			listener.registerComplete(true);
			AppModelHub.INSTANCE.stopServices();
			AppModelHub.INSTANCE.getLoginModel().login(mobile, password);
			ToastUtil.show(getActivity(), getString(R.string.register_success));
		}
	}

	@Override
	public void onSmsResetPasswordDone() {
		// Same sequence as after registration, with the reset-success message.
		if (listener != null) {
			listener.registerComplete(true);
			AppModelHub.INSTANCE.stopServices();
			AppModelHub.INSTANCE.getLoginModel().login(mobile, password);
			ToastUtil.show(getActivity(), getString(R.string.reset_password_success));
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (isVisible() && !hasFocus) { // 只有视图存在时，才进行验证.
			String verifyCode = verifyInput.getText().toString().trim();
			// The toast is only a hint; focus still moves on and submit checks the code again.
			if (!SixDigitChecker.isSixDigits(verifyCode)) {
				ToastUtil.show(getActivity(), getString(R.string.register_verify_invalid));
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			submit();
		}
		// Returning false leaves the event unconsumed, so the IME's default handling still runs.
		return false;
	}

	@Override
	public void onSmsRegisterError(int error) {
		switch (error) {
		case -6: // 验证码错误
			ToastUtil.showStringRes(getActivity(), R.string.register_verify_error);
			break;
		// Any other code is shown raw to the user and logged.
		default:
			ToastUtil.show(getActivity(), "error code:" + String.valueOf(error));
			Logger.info(this, "sms register error code:%d", error);
			break;
		}
	}

	@Override
	public void onSmsResetPasswordError(int error) {
		switch (error) {
		case -6: // 验证码错误
			ToastUtil.showStringRes(getActivity(), R.string.register_verify_error);
			break;
		case -7: // 密码未改变
			ToastUtil.showStringRes(getActivity(), R.string.str_password_no_change);
			break;
		// Other codes are shown raw but, unlike registration errors, not logged.
		default:
			ToastUtil.show(getActivity(), "error code:" + String.valueOf(error));
			break;
		}
	}

}
