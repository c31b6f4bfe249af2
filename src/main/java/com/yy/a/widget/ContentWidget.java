/*
 * RelativeLayout that requests full width and wrapped height for itself. Before its normal measure
 * pass, it has every child measure itself with no constraints.
 */
package com.yy.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.androidlib.util.log.Logger;

public class ContentWidget extends RelativeLayout {
	private Context context;
	private int defaultHeight = 120;

	public ContentWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.debug(this, "widthMeasureSpec = " + widthMeasureSpec + " heightMeasureSpec" + heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A spec of 0 decodes as UNSPECIFIED mode with size 0, so each child reports its
			// unconstrained size first. super.onMeasure then measures the children again under
			// RelativeLayout's rules.
			child.measure(0, 0);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
