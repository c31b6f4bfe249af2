/*
 * Edits one text field of the current user, chosen by the int "action" extra: 1 changes userName,
 * 2 changes explain, and any other value uses the base canFinish. For the two fields, canFinish
 * sends the trimmed text and returns false, so the screen stays open until onModifyUserSuccess
 * closes it. A failure shows the error text and leaves the editor open.
 */
package com.yy.yychat.activity.profile;

import com.yy.a.widget.ToastUtil;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.callback.UserCallbacks;
import com.yy.yychat.appmodel.domain.User;

public class ProfileEditTextActivity extends EditTextActivity implements UserCallbacks.ModifyUserCallback {
	@Override
	public final boolean canFinish() {
		int action = getIntent().getIntExtra("action", 0);
		String text = editText.getText().toString().trim();

		switch (action) {
		case 1:
			AppModelHub.INSTANCE.getUserService().changeUserData("userName", text);
			break;
		case 2:
			AppModelHub.INSTANCE.getUserService().changeUserData("explain", text);
			break;
		default:
			return super.canFinish();
		}

		return false;
	}

	@Override
	public void onModifyUserSuccess(User user) {
		finish();
	}

	@Override
	public void onModifyUserFail(String error) {
		ToastUtil.show(this, error);
	}
}
