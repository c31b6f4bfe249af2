/*
 * RelativeLayout that infers soft keyboard visibility by comparing its current height with each
 * new measured height at unchanged width. It reports only transitions to an optional listener. The
 * flag and remembered height persist between measure passes, so a shown event is followed by at
 * most one hidden event.
 */
package com.yy.a.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ImeAwareRelativeLayout extends RelativeLayout {
	public interface ImeVisibilityListener {
		void onImeShown();

		void onImeHidden();
	}

	/**
	 * imeShown makes each transition fire once; lastHeight holds the height the view had just
	 * before it shrank.
	 */
	private boolean imeShown = false;
	private int lastHeight = 0;
	private ImeVisibilityListener listener = null;

	public ImeAwareRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImeVisibilityListener(ImeVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

		// A change of width, such as a rotation, is not read as a keyboard change.
		if (measuredWidth == getWidth()) {
			int currentHeight = getHeight();
			// A shrink at equal width counts as the keyboard appearing; the pre-shrink height is
			// kept as the target for hiding.
			if (currentHeight > measuredHeight) {
				lastHeight = currentHeight;
				if (!imeShown) {
					imeShown = true;
					if (listener != null) {
						listener.onImeShown();
					}
				}
			} else if (currentHeight < measuredHeight && currentHeight != 0) {
				// Growth counts as hidden only once the new height reaches the height recorded
				// before the shrink, and the zero check skips the first measure before any layout.
				// For example, 1000 to 600 fires shown, 600 to 800 fires nothing, and 800 to 1000
				// fires hidden.
				if (measuredHeight >= lastHeight) {
					if (imeShown) {
						imeShown = false;
						if (listener != null) {
							listener.onImeHidden();
						}
					}
				}
			}
		}
		// The parent measure still runs after the check, so children are measured and the measured
		// size is set.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
