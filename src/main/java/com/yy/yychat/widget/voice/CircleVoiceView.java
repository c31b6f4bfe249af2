/*
 * Draws a ring-shaped level indicator whose arc grows clockwise from the top in proportion to a
 * 0–100 progress value, over an optional full-circle track. setTarget splits the move from the
 * current progress to a new target into eight equal steps. An outside caller advances them with
 * step() and polls isFinished(); each step redraws through postInvalidate, so it can run off the
 * UI thread. Targets are accepted only after start(), and reset() clears the animation and stops
 * accepting them.
 */
package com.yy.yychat.widget.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yy.a.appmodel.codec.ScreenUtils;

public class CircleVoiceView extends View {
	private int progressColor = 0xfff75a62;
	private int trackColor = 0x66ffffff;
	private float progress, target, step;
	private int totalSteps = 8, stepCount;
	private int strokeWidth = ScreenUtils.dpToPx(getContext(), 3);
	private Paint progressPaint = new Paint(), trackPaint;
	private RectF bounds;
	private boolean backgroundVisible, started;

	public CircleVoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		progressPaint.setColor(progressColor);
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);

		trackPaint = new Paint();
		trackPaint.setColor(trackColor);
		trackPaint.setAntiAlias(true);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);

		bounds = new RectF();
	}

	public CircleVoiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void setTarget(int target) {
		// Ignored before start() and when the target is unchanged. Targets below 10 snap to 0.
		// With progress 0 and target 40, each step adds 5, and the first step is taken at once.
		if (target != this.target && started) {
			this.target = target < 10 ? 0 : target;
			step = (this.target - progress) / totalSteps;
			stepCount = 0;
			step();
		}
	}

	public final boolean isFinished() {
		return stepCount >= totalSteps;
	}

	protected final void step() {
		progress += step;
		stepCount++;
		postInvalidate();
	}

	public final float getTarget() {
		return target;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (progress < 0) {
			progress = 0;
		}

		// Progress maps to degrees, so 25 gives a 90 degree arc that starts at 270, the top of the
		// circle.
		int sweep = (int) ((progress / 100) * 360);

		if (backgroundVisible) {
			canvas.drawArc(bounds, 0, 360, false, trackPaint);
		}

		canvas.drawArc(bounds, 270, sweep, false, progressPaint);
	}

	public final void showTrack() {
		backgroundVisible = true;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Insets the bounds by 2 dp and centres a square inside them: 100×80 px with 2 dp = 4 px
		// gives left 14, top 4, right 86, bottom 76.
		int width = getWidth() - ScreenUtils.dpToPx(getContext(), 2);
		int height = getHeight() - ScreenUtils.dpToPx(getContext(), 2);
		int x0 = ScreenUtils.dpToPx(getContext(), 2);
		int y0 =  ScreenUtils.dpToPx(getContext(), 2);

		if (width > height) {
			int delta = (width - height);
			x0 += delta / 2;
			width -= delta / 2;
		} else if (height > width) {
			int delta = (height - width);
			y0 += delta / 2;
			height -= delta / 2;
		}

		bounds.set(x0, y0, width, height);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int dimension = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(dimension, dimension);
	}

	public final void reset() {
		progress = 0;
		target = 0;
		step = 0;
		stepCount = 0;
		started = false;
		postInvalidate();
	}

	public final void start() {
		if (!started) {
			started = true;
		}
	}
}
