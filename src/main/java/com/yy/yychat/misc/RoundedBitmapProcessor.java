/*
 * Image-loader processor that crops a bitmap to its centred square and draws it with rounded
 * corners. The corner radius is 7 percent of the square's side, and the source is painted through
 * a BitmapShader clamped at its edges.
 */
package com.yy.yychat.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public final class RoundedBitmapProcessor implements BitmapProcessor {

	private Context context;

	private float cornerRatio = 0.07f;

	private int borderWidth = 0;

	public RoundedBitmapProcessor() {

	}

	public RoundedBitmapProcessor(Context context) {
		this.context = context;
		cornerRatio = 0.07f;
	}

	@Override
	public Bitmap process(Bitmap bitmap) {
		Context context = this.context;

		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);

		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		maskPaint.setShader(shader);

		// For example, a 200x100 source gives side 100, offsets x 50 and y 0, and corner radius 7.
		int smallLen = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - smallLen) / 2;
		int y = (bitmap.getHeight() - smallLen) / 2;

		float corner = smallLen * cornerRatio;

		Bitmap roundedBitmap = Bitmap.createBitmap(smallLen, smallLen, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundedBitmap);
		// Shifting the canvas by the offsets lines up the centred square of the source with the
		// output origin.
		canvas.translate(-x, -y);
		RectF rect = new RectF(x + borderWidth, y + borderWidth, x + smallLen - borderWidth * 2, y + smallLen - borderWidth * 2);

		canvas.drawRoundRect(rect, corner, corner, maskPaint);

		// The output is a new bitmap, so the source is recycled and callers must not use it
		// afterwards.
		if (bitmap != roundedBitmap) {
			bitmap.recycle();
		}
		return roundedBitmap;
	}
}
