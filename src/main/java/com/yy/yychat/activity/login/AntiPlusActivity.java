/*
 * Shows a verification-code image during login, takes the code the user types, and sends it
 * through the login model. The image, key and context list start from the static pendingCode and
 * are replaced by each onAntiPlugCodeAck callback. The same sendVerifyRequest call both fetches a
 * fresh image (with an empty code) and checks a typed code. refreshPending tells the ack handler
 * which of the two it is answering. The screen ends through finishWithResult, with 1 on success, 2
 * after too many wrong codes and 3 from the home button.
 */
package com.yy.yychat.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.notification.callback.LoginCallback;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.network.NetworkUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.bratevik.api.SignalMessages;

import java.util.List;

public class AntiPlusActivity extends BaseFragmentActivity implements LoginCallback.AntiPlugCode {
	private EditText codeInput;
	private ImageView codeView;
	private byte[] codeImage;
	/**
	 * Key and context list from the latest code response; both are passed back as they are with
	 * every refresh or verify request.
	 */
	byte[] requestKey;
	List<byte[]> requestContext;
	private final int startStage = 1;
	/**
	 * Limit for failCount; reaching it ends the screen with result 2.
	 */
	private int maxFailures = 10;
	private int failCount = 0;
	/**
	 * True between a tap on the image and its ack, so that ack only replaces the image and is not
	 * counted as a wrong code.
	 */
	private boolean refreshPending = false;
	/**
	 * Read only in onCreate, so it must be set before the screen starts; if it is null, the image
	 * stays blank and the key and context stay null until the first ack.
	 */
	public static SignalMessages.AppListRes pendingCode = null;
	TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_anti_plus);

		if (pendingCode != null) {
			requestKey = pendingCode.appName;
			requestContext = pendingCode.items;
			codeImage = pendingCode.appKey;
		}

		failCount = 0;

		codeView = (ImageView) findViewById(R.id.iv_antiplug_code);
		codeInput = (EditText) findViewById(R.id.et_antiplug_code);
		tipView = (TextView) findViewById(R.id.tv_code_result_tip);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setTitle(R.string.str_antiplug_title);
		}

		if (codeImage != null) {
			codeView.setImageBitmap(BitmapFactory.decodeByteArray(codeImage, 0, codeImage.length));
		}

		codeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request a new code image
				AppModelHub.INSTANCE.getDialogController().showProgressRes(AntiPlusActivity.this, R.string.str_anticode_loading);
				refreshPending = true;
				// An empty code asks for a new image rather than checking one; the progress dialog
				// shown above is dismissed by the next ack.
				AppModelHub.INSTANCE.getLoginModel().sendVerifyRequest(requestKey, "", requestContext);
			}
		});
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clears the last error tip as soon as the user types anything.
				if (s.toString().length() > 0) {
					tipView.setText("");
				}
			}
		});
	}

	@Override
	public void onAntiPlugCodeAck(SignalMessages.AppListRes appListRes) {
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();

		// A null ack changes nothing, not even failCount, beyond dismissing the dialog.
		if (appListRes != null) {
			requestKey = appListRes.appName;
			requestContext = appListRes.items;
			codeImage = appListRes.appKey;
			if (codeImage != null) {
				codeView.setImageBitmap(BitmapFactory.decodeByteArray(codeImage, 0, codeImage.length));
			}

			if (requestContext != null) {
				Logger.info("jdoe", "antiplugActivity requestContext=%s", requestContext);
			}

			// The flag is cleared here, so any later ack that was not started by an image tap
			// counts as a wrong code.
			if (refreshPending) {
				refreshPending = false;
				return;
			}

			// An ack that answers a verify request means the code was rejected; the new image
			// arrives with it, and the input is cleared for the next try.
			tipView.setText(R.string.str_anticode_verify_failed);
			codeInput.setText("");
			failCount++;

			// With maxFailures 10, the tenth ack of a wrong code finishes with result 2.
			if (failCount >= maxFailures) {
				finishWithResult(2);
			}
		}
	}

	@Override
	public void onAntiVerifySuccess() {
		AppModelHub.INSTANCE.getDialogController().dismissProgressDialog();

		finishWithResult(1);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem regItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.btn_confirm);
		regItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			String code = codeInput.getText().toString();
			// Empty input shows a tip and consumes the event; no request is sent.
			if (StringUtils.isEmpty(code)) {
				tipView.setText(R.string.str_anticode_is_empty);
				return true;
			}

			// Send the verify request
			if (NetworkUtil.isNetworkConnected(this)) {
				// Clearing the flag makes the ack to this request count as a failure, even if an
				// image refresh was still outstanding.
				refreshPending = false;
				AppModelHub.INSTANCE.getLoginModel().sendVerifyRequest(requestKey, codeInput.getText().toString(), requestContext);
				AppModelHub.INSTANCE.getDialogController().showProgressRes(this, R.string.str_anticode_verifying);
			} else {
				ToastUtil.showStringRes(this, R.string.network_unavailable);
				// Without a network the request and progress dialog are skipped and the event is
				// consumed.
				return true;
			}
		} else if (item.getItemId() == android.R.id.home) {
			// Home ends with result 3 and then still falls through to the superclass handler.
			finishWithResult(3);
		}

		return super.onOptionsItemSelected(item);
	}

	private void finishWithResult(int resultCode) {
		Intent resultIntent = new Intent();

		resultIntent.putExtra("resultaction", resultCode);

		// The result code is always RESULT_OK; the actual outcome travels only in the
		// "resultaction" extra.
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
}
