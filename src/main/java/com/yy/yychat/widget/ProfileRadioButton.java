/*
 * Radio button that draws an update-tip bitmap over its normal drawing while the flag from
 * setShowUpdateTip is true; the setter invalidates the view so the change is redrawn.
 */
package com.yy.yychat.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.yy.yychat.R;

/**
 * 个人中心小红点
 */
public class ProfileRadioButton extends RadioButton {

	private boolean showUpdateTip;

	public ProfileRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showUpdateTip) {
			int w = getWidth();
			int h = getHeight();
			Paint paint = new Paint();
			Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.bg_profile_update_tip);
			// The tip's top-left corner sits at 65% of the width and 10% of the height, e.g. (130,
			// 10) on a 200 by 100 button. The bitmap is decoded per draw and recycled right after.
			canvas.drawBitmap(image, (float) (w * 0.65), (float) (h * 0.1), paint);
			image.recycle();
		}
	}

	public final void setShowUpdateTip(boolean showUpdateTip) {
		this.showUpdateTip = showUpdateTip;
		invalidate();
	}
}
