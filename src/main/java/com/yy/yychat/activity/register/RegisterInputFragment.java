/*
 * Collects the user's phone number for registration and requests a verification SMS. A valid
 * number with a network connection is stored in phoneNumber and sent to the register manager. Its
 * success callbacks tell the host activity to move to the verify step, passing the REGISTER or
 * RESETPASSWORD ordinal as the action. When registration reports code -4, a dialog offers either a
 * reset-password SMS for the same stored number or closing the activity.
 */
package com.yy.yychat.activity.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.widget.richtext.ClickLinkSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterInputFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener, RegisterCallback.RequestSmsRegister,
		RegisterCallback.RequestSmsResetPassword,
		AlertDialogHelper.AlertDialogListener {

	private EditText phoneInput;
	private Button nextButton;
	private ImageView clearButton;
	private TextView agreementText;
	/**
	 * Null when the host activity does not implement RegisterListener, in which case the success
	 * callbacks do nothing.
	 */
	private RegisterListener listener;
	private static final int REQUEST_FOR_LOGIN_FROM_REGISTER = 1;
	/**
	 * Set on each next-button press and reused by the callbacks and the reset dialog, so they act
	 * on the number last submitted.
	 */
	private String phoneNumber;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View viewContainer = inflater.inflate(R.layout.fragment_register_input,
				container, false);
		viewContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the blank background dismisses the keyboard.
				KeyboardUtil.hideKeyboard(getActivity(), v);
			}
		});
		phoneInput = (EditText) viewContainer.findViewById(R.id.et_input);
		nextButton = (Button) viewContainer.findViewById(R.id.btn_next);
		agreementText = (TextView) viewContainer
				.findViewById(R.id.tv_agreement);
		clearButton = (ImageView) viewContainer
				.findViewById(R.id.iv_remove_phone_number);
		KeyboardUtil.showKeyboard(getActivity(), phoneInput);
		nextButton.setOnClickListener(this);
		phoneInput.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		SpannableString ss = new SpannableString(
				getString(R.string.register_protocol));
		ClickLinkSpan linkSpan = new ClickLinkSpan(
				getActivity(),
				"http://agreement.example/common/agreement/user_agreement.html");
		// The offsets 16 to 29 assume where the agreement wording sits in register_protocol;
		// editing that string means moving them, and a string shorter than 29 characters makes
		// setSpan throw.
		ss.setSpan(linkSpan, 16, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources()
				.getColor(R.color.link_blue));
		ss.setSpan(colorSpan, 16, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		agreementText.setText(ss);
		// Without a link movement method the span would draw but not respond to taps.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
		return viewContainer;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume so the title is restored whenever this screen returns.
		getSherlockActivity().getSupportActionBar().setTitle(
				R.string.register_title);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (RegisterListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Trimmed first, so surrounding spaces still pass validation.
			phoneNumber = phoneInput.getText().toString().trim();
			if (StringUtils.isEmpty(phoneNumber)
					|| !isMobileNumber(phoneNumber)) {
				ToastUtil.show(getActivity(),
						getString(R.string.register_invalid_phone_number));
			} else {
				if (!NetworkUtil.isNetworkAvailable(getActivity())) {
					ToastUtil.showStringRes(getActivity(),
							R.string.network_unavailable);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("mobile", phoneNumber);
					// The template carries a {{code}} placeholder; the same text is used for the
					// reset-password request.
					bundle.putString("smsText",
							"趴窝的验证码为：{{code}}，快到窝里来~");
					AppModelHub.INSTANCE.getRegisterManager().sendSmsVerifyForRegister(bundle);
				}
			}
			break;
		case R.id.iv_remove_phone_number:
			// Emptying the field fires afterTextChanged, which hides this button.
			phoneInput.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestSmsRegisterDone() {
		if (listener != null) {
			listener.toRegisterVerify(phoneNumber,
					RegisterAction.Action.REGISTER.ordinal());
		}
	}

	@Override
	public void onRequestSmsResetPasswordDone() {
		if (listener != null) {
			listener.toRegisterVerify(phoneNumber,
					RegisterAction.Action.RESETPASSWORD.ordinal());
		}
	}

	@Override
	public void onRequestSmsRegisterError(int resCode) {
		switch (resCode) {
		case -4:
			// the number is already registered: offer login or password reset
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
					.setTitle(R.string.phone_has_registed)
					.setNegativeButton(R.string.login_from_register)
					.setPositiveButton(R.string.register_reset_password);
			// The request code and the target code are both 1, the value the button callbacks
			// compare against.
			builder.setRequestCode(1);
			ConfirmDialog loginDialog = builder.build();
			loginDialog.setTargetFragment(this,
					REQUEST_FOR_LOGIN_FROM_REGISTER);
			AppModelHub.INSTANCE.getDialogController().showDialog(getActivity(), loginDialog);
			break;

		default:
			// Any other code is only shown raw and logged, and the user stays on this screen.
			ToastUtil.show(getActivity(), "error code:"
					+ String.valueOf(resCode));
			Logger.error(this, "request sms register error code:%d", resCode);
			break;
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {

		if (requestCode == REQUEST_FOR_LOGIN_FROM_REGISTER) {
			Bundle bundle = new Bundle();
			bundle.putString("mobile", phoneNumber);
			bundle.putString("smsText", "趴窝的验证码为：{{code}}，快到窝里来~");
			AppModelHub.INSTANCE.getRegisterManager().sendSmsVerifyForPwd(bundle);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == REQUEST_FOR_LOGIN_FROM_REGISTER) {
			// The negative button carries the login label; choosing it simply closes the host
			// activity.
			getActivity().finish();
		}
	}

	@Override
	public void onRequestSmsResetPasswordError(int resCode) {
		Logger.error(this, "request sms reset password error code:%d", resCode);
		ToastUtil.show(getActivity(), "error code:" + String.valueOf(resCode));
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String phone = phoneInput.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// eleven digits starting with 1
	private boolean isMobileNumber(String phoneNumber) {
		Pattern pattern = Pattern.compile("^[\\d]{11}$");
		Matcher matcher = pattern.matcher(phoneNumber);
		boolean rc = matcher.matches();
		// Example: "13800000000" passes, "23800000000" fails the prefix check, and a ten-digit
		// number fails the pattern. The digit class here matches only ASCII digits.
		if (rc && phoneNumber.startsWith("1")) {
			return true;
		} else {
			return false;
		}
	}
}
