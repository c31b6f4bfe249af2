/*
 * Edit-text preference that opens ProfileEditTextActivity instead of the parent's editor. It sends
 * the same extras as its parent plus an "action" value. The action stays 0 until setAction is
 * called, and it is read only when the row is clicked.
 */
package com.yy.yychat.widget.preference;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.yy.yychat.activity.profile.ProfileEditTextActivity;

public class ProfileEditTextPreferenceView extends EditTextPreferenceView {
	private int action;

	public ProfileEditTextPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final Intent createIntent() {
		Intent intent = new Intent(getContext(), ProfileEditTextActivity.class);
		if (maxLength > 0)
			intent.putExtra("maxLength", maxLength);
		intent.putExtra("title", getTitle());
		intent.putExtra("action", action);
		intent.putExtra("content", getContent());
		intent.putExtra("minLength", minLength);
		intent.putExtra("line", lines);
		return intent;
	}

	public final void setAction(int action) {
		this.action = action;
	}
}
