/*
 * Sizes message images against a width limit of a third of the screen and a row height taken from
 * resources. Small images are doubled, oversized ones are scaled to the width limit by four rows,
 * and all others pass through unchanged.
 */
package com.yy.yychat.misc;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;
import com.yy.a.appmodel.codec.BitmapScaler;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.yychat.R;

public final class ScaleBitmapProcessor implements BitmapProcessor {

	private Context context;

	public ScaleBitmapProcessor(Context context) {
		this.context = context;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		int maxWidth = ScreenUtils.getScreenWidth(context) / 3;
		int rowHeight = context.getResources().getDimensionPixelOffset(R.dimen.message_bitmap_row_height);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// For example, with a 360 px limit and a 100 px row, 150x150 becomes 300x300, 400x200
		// becomes 360x400, and 200x300 stays as it is.
		if (width < maxWidth / 2 && height < rowHeight * 2) {
			bitmap = BitmapScaler.scale(bitmap, width * 2, height * 2);
		} else if (width > maxWidth || height > rowHeight * 4) {
			bitmap = BitmapScaler.scale(bitmap, maxWidth, rowHeight * 4);
		}
		return bitmap;
	}

}
