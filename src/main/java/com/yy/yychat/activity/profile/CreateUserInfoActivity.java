/*
 * Collects the profile fields required for a new account: portrait, nickname, gender and birthday.
 * Each field's change listener, and the photo result, call updateConfirmButton, which enables the
 * confirm button only when all four have values. Confirm builds a User from the fields, sends it
 * through the user service and shows a progress dialog. onCreateUserSuccess closes the dialog and
 * moves to the home screen, while onCreateUserFailed shows the server's prompt or a generic error.
 * Back and the up arrow both ask for confirmation with request code 1, and confirming goes home
 * without creating the user.
 */
package com.yy.yychat.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.actionbarsherlock.view.MenuItem;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.preference.PreferenceView;
import com.yy.a.appmodel.codec.KeyboardUtil;
import com.yy.a.widget.ToastUtil;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.activity.photo.GetPhotoDialog;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.widget.preference.DatePickerPreferenceView;
import com.yy.yychat.widget.preference.EditTextPreferenceView;

import java.util.ArrayList;

public class CreateUserInfoActivity extends BaseFragmentActivity implements
		AlertDialogHelper.AlertDialogListener, UserCallbacks.CreateUserCallback {
	private ImageView portraitView;
	private EditTextPreferenceView nicknameView;
	private RadioGroup genderGroup;
	private DatePickerPreferenceView birthdayView;
	/**
	 * This stays null until a photo result arrives, and then holds the first returned path.
	 */
	private String selectedImagePath;
	private Button confirmButton;
	/**
	 * -1 means no gender has been picked, 1 means male and 0 means female.
	 */
	private int sex = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_user_info);

		portraitView = (ImageView) findViewById(R.id.iv_portrait);
		nicknameView = (EditTextPreferenceView) findViewById(R.id.view_profile_nickname);
		birthdayView = (DatePickerPreferenceView) findViewById(R.id.view_profile_birthday);

		genderGroup = (RadioGroup) findViewById(R.id.rg_gender);

		confirmButton = (Button) findViewById(R.id.btn_confirm_profile_info);
		findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View v){
				KeyboardUtil.hideKeyboard(CreateUserInfoActivity.this);  //当点击空白处时，关闭软键盘

			}
		});
		//检测到birthdayView发生变化时，解发的事件
		birthdayView.setOnPreferenceChangeListener(new PreferenceView.OnPreferenceChangeListener() {
			@Override
			public void onPreferenceChange(PreferenceView preferenceView, Object newValue) {
				birthdayView.setValueColor(getResources().getColor(R.color.black));
				updateConfirmButton();
			}
		});
		// 检测到nicknameView发生变化时，解发的事件
		nicknameView.setOnPreferenceChangeListener(new PreferenceView.OnPreferenceChangeListener() {
			@Override
			public void onPreferenceChange(PreferenceView preferenceView, Object newValue) {
				nicknameView.setValueColor(getResources().getColor(R.color.black));
				updateConfirmButton();
			}
		});

       //检测到genderGroup发生变化，所触发的事件
		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// Calling this before sex is updated is harmless, because updateConfirmButton
				// reads the RadioGroup's checked id, not sex.
				updateConfirmButton();
				if(checkedId == R.id.rb_male )
				{
					sex = 1;
				}else if(checkedId == R.id.rb_female)
				{
					sex = 0;
				}	
			}
		});
		
		// 点击头像时，弹出对话框，要求用户选择头像
		portraitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetPhotoDialog.showWithTitle(CreateUserInfoActivity.this,
						getString(R.string.please_use_real_portrait));
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				User user = new User();
				user.headReview = selectedImagePath;
				// Trimming keeps leading and trailing spaces out of the submitted name.
				user.userName = ((String) nicknameView.getValue()).trim();
				// Zero-padded, e.g. "1988-03-05", the form the profile screens parse.
				user.birth = String.format("%d-%02d-%02d", birthdayView.getYear(),
						birthdayView.getMonth(), birthdayView.getDay());
				user.sex = sex;
				AppModelHub.INSTANCE.getUserService().createUser(user);
				// The dialog is shown right after the request is sent. Both create callbacks close
				// it with dismissDialog.
				AppModelHub.INSTANCE.getDialogController().showProgressRes(
						CreateUserInfoActivity.this,
						R.string.str_user_info_creating);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The chosen portrait is expected here under request code 2.
		if (resultCode == RESULT_OK && requestCode == 2) {// 选择头像结果返回码
			// Only the first path is used, so the list must hold at least one entry.
			ArrayList<String> paths = data
					.getStringArrayListExtra("selectedImages");
			selectedImagePath = paths.get(0);
			ImageLoader.displayCircle(portraitView, selectedImagePath);
			updateConfirmButton();
		}
	}

	private void updateConfirmButton() {
		// getCheckedRadioButtonId returns -1 while nothing is checked, so a value of 0 or more
		// means a gender is chosen.
		boolean enabled = (selectedImagePath != null)
				&& (genderGroup.getCheckedRadioButtonId() >= 0)
				&& (birthdayView.getValue() != null) && (nicknameView.getValue() != null);
		confirmButton.setEnabled(enabled);
	}

	@Override
	public void onCreateUserFailed(String promt) {
		Logger.debug(this, "create user fail");

		// A null or empty prompt falls back to the err_no_server string.
		if (!TextUtils.isEmpty(promt)) {
			ToastUtil.show(CreateUserInfoActivity.this, promt);
		} else {
			ToastUtil.showStringRes(this, R.string.err_no_server);
		}
		AppModelHub.INSTANCE.getDialogController().dismissDialog();
	}

	@Override
	public void onCreateUserSuccess() {
		Logger.info(this, "create user success");
		AppModelHub.INSTANCE.getDialogController().dismissDialog();
		// Finishing before opening home keeps this form out of the back stack.
		finish();
		ActivityNavigator.openHome(CreateUserInfoActivity.this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; only the dialog's positive button does.
		showExitDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		switch (item.getItemId()) {
		case android.R.id.home:
			showExitDialog();

			handled = true;
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void showExitDialog() {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
		builder.setMessage(R.string.str_exit_create_user_info);
		builder.setNegativeButton(R.string.btn_cancel);
		builder.setPositiveButton(R.string.btn_confirm);
		// Request code 1 is the value onPositiveButtonClicked checks before leaving.
		builder.setRequestCode(1);
		AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());

	}

	@Override
	public void onPositiveButtonClicked(int which) {
		if (which == 1) {
			// Leaving this way discards the entered fields and goes home without calling
			// createUser.
			finish();
			ActivityNavigator.openHome(CreateUserInfoActivity.this);

		}
	}

	@Override
	public void onNegativeButtonClicked(int which) {

	}
}
