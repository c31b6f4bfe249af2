/*
 * Hosts the registration flow in one container. It starts with the input fragment and, when told
 * through toRegisterVerify, replaces it with the verify fragment carrying the number and action.
 * Back and the home button both go through confirmExit, which asks for confirmation only while the
 * verify fragment is present. Choosing the negative button of that dialog swaps a fresh input
 * fragment back in, and a successful registerComplete closes the activity.
 */
package com.yy.yychat.activity.register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.MenuItem;
import com.yy.androidlib.widget.dialog.AlertDialogHelper;
import com.yy.androidlib.widget.dialog.ConfirmDialog;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.AppModelHub;

public class RegisterActivity extends BaseFragmentActivity implements
		AlertDialogHelper.AlertDialogListener, RegisterListener {
	private static final String REGISTER_VERIFY_FRAGMENT = "register_verify_fragment";
	private static final String REGISTER_INPUT_FRAGMENT = "register_input_fragment";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// After recreation the fragment manager restores the existing fragment, so adding one
		// again would stack a duplicate.
		if (savedInstanceState == null) {
			RegisterInputFragment fragment = new RegisterInputFragment();
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.register_container, fragment,
					REGISTER_INPUT_FRAGMENT);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void toRegisterVerify(String phoneNumber, int action) {
		RegisterVerifyFragment registerVerifyFragment = new RegisterVerifyFragment();
		Bundle bundle = new Bundle();
		bundle.putString("mobile", phoneNumber);
		bundle.putInt("action", action);
		registerVerifyFragment.setArguments(bundle);
		// Replacements are not added to the back stack, so the back key never pops them;
		// onBackPressed handles leaving instead.
		replaceFragment(registerVerifyFragment, REGISTER_VERIFY_FRAGMENT);
	}

	@Override
	public void registerComplete(boolean isSuccess) {
		if (isSuccess) {
			finish();
		}
	}

	private void replaceFragment(Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.register_container, fragment, tag);
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			confirmExit();
		}
		// Every menu item is reported as handled, and only home acts.
		return true;
	}

	// while verifying, ask before leaving; otherwise just close
	private void confirmExit() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				REGISTER_VERIFY_FRAGMENT);
		if (fragment != null) {
			ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
			builder.setTitle(R.string.register_stop_title);
			builder.setNegativeButton(R.string.register_cancel);
			builder.setPositiveButton(R.string.register_go_on);
			// Request code 1 is the value onNegativeButtonClicked checks before going back to
			// input.
			builder.setRequestCode(1);
			ConfirmDialog exitDialog = builder.build();
			AppModelHub.INSTANCE.getDialogController().showDialog(this, exitDialog);
		} else {
			finish();
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentByTag(REGISTER_VERIFY_FRAGMENT);
		// The verify-fragment lookup keeps this from acting once that fragment has already gone.
		if (requestCode == 1 && fragmentManager != null && fragment != null) {
			replaceFragment(new RegisterInputFragment(),
					REGISTER_INPUT_FRAGMENT);
		}
	}
}
