/*
 * Blurs a bitmap with a stack blur at a fixed radius, as a bitmap processor for the image loader.
 * It works in two passes. Each row is blurred horizontally into separate red, green and blue
 * arrays, then each column of those arrays is blurred vertically and written back into the pixel
 * array with its original alpha. Both passes keep running weighted sums over a ring buffer of
 * radius*2+1 pixels, so each pixel costs the same work whatever the radius.
 */
package com.yy.yychat.misc;

import android.graphics.Bitmap;

import com.yy.androidlib.util.log.Logger;

public final class BlurProcessor implements com.nostra13.universalimageloader.core.process.BitmapProcessor
{
	/**
	 * Shared by all instances and read once per call; 100 gives a window of 201 pixels.
	 */
	static private int blurRadius = 100;

	@Override
	public Bitmap process(Bitmap bmp)
	{
		final int radius = blurRadius;
		final Bitmap original = bmp;
		Bitmap answer;
		try
		{
			// Works on a mutable copy, and once the copy exists the input bitmap is recycled, so
			// callers must not touch it after this call.
			bmp = bmp.copy(bmp.getConfig(), true);
			if(bmp == null)
			{
				// If the copy fails, the input comes back untouched and is not recycled.
				return original;
			}
			original.recycle();
			answer = bmp;
			if(radius <= 0)
			{
				return null;
			}
			else
			{
				int w = bmp.getWidth();
				int h = bmp.getHeight();
				int pix[] = new int[w * h];
				bmp.getPixels(pix, 0, w, 0, 0, w, h);
				int wm = w - 1;
				int hm = h - 1;
				int wh = w * h;
				int div = radius + radius + 1;
				int r[] = new int[wh];
				int g[] = new int[wh];
				int b[] = new int[wh];
				int vmin[] = new int[Math.max(w, h)];
				// divsum is the total of the triangular weights, ((div+1)/2)^2 = (radius+1)^2,
				// which is 101*101 = 10201 for radius 100. dv maps every possible weighted sum, up
				// to 255*divsum, straight to its average.
				int divsum = div + 1 >> 1;
				divsum *= divsum;
				int dv[] = new int[256 * divsum];
				for( int i = 0; i < 256 * divsum; i++)
					dv[i] = i / divsum;

				int rgb[][] = new int[div][3];
				int r1 = radius + 1;
				int yi = 0;
				int yw = 0;
				for( int y = 0; y < h; y++)
				{
					int rinsum = 0;
					int ginsum = 0;
					int binsum = 0;
					int routsum = 0;
					int goutsum = 0;
					int boutsum = 0;
					int rsum = 0;
					int gsum = 0;
					int bsum = 0;
					for( int i = -radius; i <= radius; i++)
					{
						// Positions past either end of the row are clamped to the edge pixels, so
						// the left half of the window starts as the first pixel repeated radius+1
						// times.
						int p = pix[yi + Math.min(wm, Math.max(i, 0))];
						int rgbi[] = rgb[i + radius];
						rgbi[0] = (p & 0xff0000) >> 16;
						rgbi[1] = (p & 0xff00) >> 8;
						rgbi[2] = p & 0xff;
						// The weight rises to radius+1 at the centre and falls to 1 at the edges.
						// The out sums hold the centre and the left side, and the in sums hold the
						// right side.
						int rbs = r1 - Math.abs(i);
						rsum += rgbi[0] * rbs;
						gsum += rgbi[1] * rbs;
						bsum += rgbi[2] * rbs;
						if(i > 0)
						{
							rinsum += rgbi[0];
							ginsum += rgbi[1];
							binsum += rgbi[2];
						}
						else
						{
							routsum += rgbi[0];
							goutsum += rgbi[1];
							boutsum += rgbi[2];
						}
					}

					int stackpointer = radius;
					for( int x = 0; x < w; x++)
					{
						r[yi] = dv[rsum];
						g[yi] = dv[gsum];
						b[yi] = dv[bsum];
						// To move one pixel on, the left half is subtracted to lower every weight
						// by one, the leaving pixel is dropped, and the new right-edge pixel is
						// loaded and added. The right half is then added back, and the centre
						// moves from the in sums to the out sums.
						rsum -= routsum;
						gsum -= goutsum;
						bsum -= boutsum;
						int stackstart = (stackpointer - radius) + div;
						int rgbi[] = rgb[stackstart % div];
						routsum -= rgbi[0];
						goutsum -= rgbi[1];
						boutsum -= rgbi[2];
						if(y == 0)
							vmin[x] = Math.min(x + radius + 1, wm);
						int p = pix[yw + vmin[x]];
						rgbi[0] = (p & 0xff0000) >> 16;
						rgbi[1] = (p & 0xff00) >> 8;
						rgbi[2] = p & 0xff;
						rinsum += rgbi[0];
						ginsum += rgbi[1];
						binsum += rgbi[2];
						rsum += rinsum;
						gsum += ginsum;
						bsum += binsum;
						stackpointer = (stackpointer + 1) % div;
						rgbi = rgb[stackpointer % div];
						routsum += rgbi[0];
						goutsum += rgbi[1];
						boutsum += rgbi[2];
						rinsum -= rgbi[0];
						ginsum -= rgbi[1];
						binsum -= rgbi[2];
						yi++;
					}

					yw += w;
				}

				for( int x = 0; x < w; x++)
				{
					int rinsum = 0;
					int ginsum = 0;
					int binsum = 0;
					int routsum = 0;
					int goutsum = 0;
					int boutsum = 0;
					int rsum = 0;
					int gsum = 0;
					int bsum = 0;
					// yp starts radius rows above the top, Math.max clamps those rows to row 0,
					// and the i < hm test stops yp advancing near the bottom so the window stays
					// inside the image.
					int yp = -radius * w;
					for( int i = -radius; i <= radius; i++)
					{
						yi = Math.max(0, yp) + x;
						int rgbi[] = rgb[i + radius];
						rgbi[0] = r[yi];
						rgbi[1] = g[yi];
						rgbi[2] = b[yi];
						int rbs = r1 - Math.abs(i);
						rsum += r[yi] * rbs;
						gsum += g[yi] * rbs;
						bsum += b[yi] * rbs;
						if(i > 0)
						{
							rinsum += rgbi[0];
							ginsum += rgbi[1];
							binsum += rgbi[2];
						}
						else
						{
							routsum += rgbi[0];
							goutsum += rgbi[1];
							boutsum += rgbi[2];
						}
						if(i < hm)
							yp += w;
					}

					yi = x;
					int stackpointer = radius;
					for( int y = 0; y < h; y++)
					{
						// Keeps the pixel's alpha byte and replaces only the three colour channels
						// with the averaged values.
						pix[yi] = pix[yi] & 0xff000000 | dv[rsum] << 16 | dv[gsum] << 8 | dv[bsum];
						rsum -= routsum;
						gsum -= goutsum;
						bsum -= boutsum;
						int stackstart = (stackpointer - radius) + div;
						int rgbi[] = rgb[stackstart % div];
						routsum -= rgbi[0];
						goutsum -= rgbi[1];
						boutsum -= rgbi[2];
						if(x == 0)
							vmin[y] = Math.min(y + r1, hm) * w;
						int p = x + vmin[y];
						rgbi[0] = r[p];
						rgbi[1] = g[p];
						rgbi[2] = b[p];
						rinsum += rgbi[0];
						ginsum += rgbi[1];
						binsum += rgbi[2];
						rsum += rinsum;
						gsum += ginsum;
						bsum += binsum;
						stackpointer = (stackpointer + 1) % div;
						rgbi = rgb[stackpointer];
						routsum += rgbi[0];
						goutsum += rgbi[1];
						boutsum += rgbi[2];
						rinsum -= rgbi[0];
						ginsum -= rgbi[1];
						binsum -= rgbi[2];
						yi += w;
					}
				}

				bmp.setPixels(pix, 0, w, 0, 0, w, h);
				answer = bmp;
			}
		}
		catch (Exception e)
		{
			Logger.e(this, "blur exception", e);
			// If the exception came before the input was recycled, the input is still valid and is
			// returned; otherwise the copy is returned.
			answer = original.isRecycled() ? bmp : original;
		}
		return answer;
	}
}
