/*
 * Abstract image span, built with a null bitmap, whose subclasses implement onClick for taps.
 */
package com.yy.widget.richtext;

import android.graphics.Bitmap;
import android.text.style.ImageSpan;

public abstract class ClickableImageSpan extends ImageSpan {

	protected ClickableImageSpan() {
		super((Bitmap) null);
	}

	public abstract void onClick();

}
