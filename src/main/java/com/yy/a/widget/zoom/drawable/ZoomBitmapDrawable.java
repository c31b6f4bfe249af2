/*
 * Wraps one bitmap as a Drawable that paints it unscaled at the canvas origin, reports the
 * bitmap's pixel size as both intrinsic and minimum size, and sends alpha and color filter changes
 * into the single Paint that draw uses.
 */
package com.yy.a.widget.zoom.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public final class ZoomBitmapDrawable extends Drawable {

	protected int width;
	protected int height;
	protected Bitmap bitmap;
	protected Paint paint;

	public ZoomBitmapDrawable(Bitmap bitmap) {

		this.bitmap = bitmap;
		// A null bitmap gives a 0 by 0 drawable, and draw then paints nothing.
		if (this.bitmap != null) {
			width = this.bitmap.getWidth();
			height = this.bitmap.getHeight();
		} else {
			width = 0;
			height = 0;
		}
		paint = new Paint();

		// 防抖动和平滑过渡
		paint.setDither(true);
		paint.setFilterBitmap(true);
	}

	@Override
	public final void draw(Canvas canvas) {
		// Skips a recycled bitmap, which the canvas would refuse to draw.
		if (null != bitmap && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public final void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	@Override
	public final int getIntrinsicWidth() {
		return width;
	}

	@Override
	public final int getIntrinsicHeight() {
		return height;
	}

	@Override
	public final int getMinimumWidth() {
		return width;
	}

	@Override
	public final int getMinimumHeight() {
		return height;
	}
}
