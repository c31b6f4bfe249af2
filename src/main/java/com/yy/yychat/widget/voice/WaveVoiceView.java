/*
 * Animates concentric rings on a transparent SurfaceView placed above the window, from a
 * background thread started by start2. Every 50 ms the thread draws a frame, then fades each ring
 * and shrinks its inset so the circle widens toward the edge; every tenth frame adds a ring. Each
 * start2 makes a fresh ring list, and a thread runs only while the shared list is still the one it
 * began with. Thus stop, a restart or surfaceDestroyed ends the old thread.
 */
package com.yy.yychat.widget.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yy.a.appmodel.codec.ScreenUtils;

import java.util.ArrayList;

public class WaveVoiceView extends SurfaceView implements SurfaceHolder.Callback {
	private int color = 0xffffffff;
	private Paint paint = new Paint();
	private SurfaceHolder holder;
	private boolean running;
	private volatile ArrayList<Ring> rings;
	private int tick;

	public WaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(color);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1));
		paint.setStyle(Paint.Style.STROKE);
		holder = getHolder();
		holder.addCallback(this);

		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder hold) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder hold, int format, int width, int height) {
	}

	public WaveVoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Radius is an inset in dp from half the view's size, starting at 19. Shrinking by about 0.633
	 * per frame, it reaches zero after roughly 30 frames, while alpha has only fallen from 80 to
	 * about 20.
	 */
	final class Ring {
		int alpha = 80;
		float radius = 19;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		running = false;
		this.holder.removeCallback(this);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int dimension = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(dimension, dimension);
	}

	private Runnable loop = new Runnable() {
		@Override
		public final void run() {
			// Each thread works only on the list it was started with.
			final ArrayList<Ring> own = rings;
			while (running && rings == own) {
				if (tick == 0) {
					if (own != null) {
						own.add(new Ring());
					}
				}
				drawFrame();

				try {
					Thread.currentThread();
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (own != null) {
					for (int i = 0; i < own.size(); i++) {
						Ring ring = own.get(i);
						ring.alpha -= 2;
						ring.radius -= 0.6333333f;
						boolean remove = ring.alpha <= 0 || ring.radius <= 0;
						if (remove) {
							own.remove(i);
						}
					}
				}

				tick++;
				if (tick >= 10) {
					tick = 0;
				}
			}
		}
	};

	private void drawFrame() {
		final SurfaceHolder holder = this.holder;
		final ArrayList<Ring> rings = this.rings;
		// lockCanvas returns null when the surface is not ready, and then the frame is skipped.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			if (rings != null) {
				int ascent;
				// Circles are centred at half the shorter side, measured from the top-left corner.
				if (getWidth() <= getHeight()) {
					ascent = getWidth() / 2;
				} else {
					ascent = getHeight() / 2;
				}

				for (Ring ring : rings) {
					int dpToPx = ScreenUtils.dpToPx(getContext(), ring.radius);
					int radius = ascent - dpToPx;
					paint.setAlpha(ring.alpha);
					canvas.drawCircle(ascent, ascent, radius, paint);
				}
			}

			holder.unlockCanvasAndPost(canvas);
		}

	}

	public final void start2() {
		if (!running) {
			rings = new ArrayList<Ring>();
			running = true;
			tick = 0;
			new Thread(loop).start();
		}
	}

	public final void stop() {
		if (running) {
			// Clearing rings first makes the last frame draw only the cleared background, and it
			// tells the loop thread to exit.
			rings = null;
			drawFrame();
			running = false;
		}
	}
}
