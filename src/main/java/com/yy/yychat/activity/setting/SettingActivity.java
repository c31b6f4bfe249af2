/*
 * Settings page that links to notification settings, the store rating page and feedback, logs out,
 * shows the app version with an update check, and offers a confirmed quit from the action bar. The
 * update manager is asked to check once on creation; when onUpdateNoNeed is called, the version is
 * marked current and the version row's tap action becomes a toast. onResume closes the page
 * whenever MyRoomManager reports no room available.
 */
package com.yy.yychat.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.yy.a.appmodel.codec.AppVersionUtils;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.androidlib.widget.preference.TextPreferenceView;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.SnapshotCallbacks;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.app.appmodel.LoginStore;
import com.yy.a.widget.ToastUtil;

/**
 * 设置页
 */
public class SettingActivity extends BaseFragmentActivity implements AlertDialogHelper.AlertDialogListener, SnapshotCallbacks.SnapshotListener {

	private TextPreferenceView versionPreference;
	private View versionLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.pv_message_notify).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, MessageNotifySettingActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});
		
		findViewById(R.id.pv_rating).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The market scheme asks an installed store app to show this app's own package.
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				// The store opens in its own task, separate from this app's back stack.
				goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(goToMarket);
			}
		});

		findViewById(R.id.pv_feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.openSuggestion(SettingActivity.this);
			}
		});

		findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//直接退出登录
				AppModelHub.INSTANCE.stopServices();
				// Services stop before the login model is released, and the login screen opens
				// last, after the stored credentials are blanked.
				AppModelHub.INSTANCE.getLoginModel().release();
				LoginStore.getInstance().saveCredentials("", ""); // 清除自动登录数据;
				ActivityNavigator.openLogin(SettingActivity.this);
			}
		});

		versionPreference = (TextPreferenceView) findViewById(R.id.pv_version);
		// Shows the plain version name until onUpdateNoNeed appends the up-to-date label.
		versionPreference.setContent(AppVersionUtils.getVersionName(this));

		versionLayout = findViewById(R.id.ll_version);
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap repeats the check with true, where creation used false.
				AppModelHub.INSTANCE.getUpdateManager().checkUpdate(true);
			}
		});

		AppModelHub.INSTANCE.getUpdateManager().checkUpdate(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every return to the page, so settings closes itself as soon as no room is
		// available.
		if (!MyRoomManager.INSTANCE.isRoomAvailable()) {
			finish();
		}
	}

	@Override
	public void onUpdateNoNeed() {
		// 当前是最新版本，版本标签标为最新
		String version = AppVersionUtils.getVersionName(getApplicationContext());
		// Appends the up-to-date text after a space; from here on a tap on the version row only
		// toasts that text instead of checking again.
		versionPreference.setContent(version + " " + getString(R.string.update_no_need));
		versionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showStringRes(SettingActivity.this, R.string.update_no_need);
			}
		});
		// Hides the update indicator, since no update is needed.
		findViewById(R.id.tv_update).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the value onOptionsItemSelected tests for.
		menu.add(0, 1, 0, R.string.setting_quit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Quit asks first; the dialog's request code 1 comes back to onPositiveButtonClicked.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
			builder.setMessage(R.string.setting_quit_confirm).setPositiveText(R.string.btn_confirm)
					.setNegativeText(R.string.btn_cancel).setRequestCode(1);
			AppModelHub.INSTANCE.getDialogController().showDialog(this, builder.build());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 1) {
			// Quits through the hub first, then opens the main screen via openMainFinished.
			AppModelHub.INSTANCE.quit(this);
			ActivityNavigator.openMainFinished(SettingActivity.this);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// ignore
	}

	@Override
	public void onSnapshot(int reason, String data) {

	}

	@Override
	public void onUpdateError() {

	}

	@Override
	public void onUpdateAPkUrl() {

	}
}
