/*
 * Preference row whose text is edited in EditTextActivity. The constructor reads the length and
 * line limits from XML. A click launches the intent from createIntent() through
 * ViewActivityResultHelper, with this view as the callback. On RESULT_OK the returned "input"
 * string becomes the content and value listeners are notified. Subclasses override createIntent()
 * to open another editor.
 */
package com.yy.yychat.widget.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.yy.yychat.R;
import com.yy.androidlib.widget.preference.TextPreferenceView;
import com.yy.yychat.activity.profile.EditTextActivity;
import com.yy.yychat.widget.ViewActivityResultHelper;

public class EditTextPreferenceView extends TextPreferenceView implements ViewActivityResultHelper.ActivityResultCallback {
	protected int maxLength;
	protected int minLength;
	protected int lines;

	public EditTextPreferenceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditTextPreferenceView);
		// Attributes are read by index 0, 1 and 2 of the EditTextPreferenceView styleable, with
		// defaults of 20 characters maximum, 0 minimum and 1 line.
		maxLength = array.getInt(0, 20);
		minLength = array.getInt(1, 0);
		lines = array.getInt(2, 1);
		// The TypedArray is recycled once the three values have been copied into fields, and it
		// must not be read after this line.
		array.recycle();
		setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The context must be a FragmentActivity. createIntent() runs at click time, so
				// the current title and content are sent.
				ViewActivityResultHelper.launchForResult((FragmentActivity) getContext(), createIntent(),
						EditTextPreferenceView.this);
			}
		});
	}

	protected Intent createIntent() {
		Intent intent = new Intent(getContext(), EditTextActivity.class);
		// maxLength is sent only when it is positive, so a value of 0 or less leaves the
		// "maxLength" extra out of the intent.
		if (maxLength > 0)
			intent.putExtra("maxLength", maxLength);
		intent.putExtra("title", getTitle());
		intent.putExtra("content", getContent());
		intent.putExtra("minLength", minLength);
		intent.putExtra("line", lines);
		return intent;
	}

	@Override
	public void onActivityResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			setContent(data.getStringExtra("input"));
			notifyValueChanged();
		}
	}
}
