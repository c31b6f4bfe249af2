/*
 * Plain view whose click listener runs only after ActivityNavigator.checkLoggedIn returns true for
 * the hosting activity.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.yy.yychat.activity.ActivityNavigator;

public class CheckLoginView extends View {
	public CheckLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		super.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The context must be a FragmentActivity or the cast throws on click. When the
				// check returns false, the caller's listener is not called.
				if (ActivityNavigator.checkLoggedIn((FragmentActivity) getContext())) {
					l.onClick(view);
				}
			}
		});
	}
}
