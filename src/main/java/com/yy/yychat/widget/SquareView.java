/*
 * Image view that is always measured as a square whose side is the smaller of the two dimensions
 * from the normal measure.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * for view to show square
 */
public class SquareView extends ImageView {

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		// For example, a measured 300 by 200 becomes 200 by 200.
		int min = Math.min(width, height);

		setMeasuredDimension(min, min);
	}
}
