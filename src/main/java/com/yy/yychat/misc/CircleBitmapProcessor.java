package com.yy.yychat.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Crops the bitmap to its centred square and masks it to a circle, like RoundedBitmapProcessor
 * does with rounded corners.
 */
public final class CircleBitmapProcessor implements BitmapProcessor {

	@Override
	public Bitmap process(Bitmap bitmap) {
		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

		int smallLen = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - smallLen) / 2;
		int y = (bitmap.getHeight() - smallLen) / 2;

		Bitmap circleBitmap = Bitmap.createBitmap(smallLen, smallLen, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circleBitmap);
		canvas.translate(-x, -y);
		canvas.drawCircle(x + smallLen / 2f, y + smallLen / 2f, smallLen / 2f, maskPaint);

		bitmap.recycle();
		return circleBitmap;
	}
}
