/*
 * A single shared movement method that routes touches on text to the span under the finger.
 * ClickableImageSpan is checked before ClickableSpan. A down event selects the span's range and an
 * up event fires its click. A touch on plain text clears the selection and is left unhandled.
 */
package com.yy.widget.richtext;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class SpanLinkMovementMethod extends LinkMovementMethod {

	private static SpanLinkMovementMethod instance;

	public static SpanLinkMovementMethod shared() {
		if (instance == null) {
			instance = new SpanLinkMovementMethod();
		}
		return instance;
	}

	@Override
	public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates into layout coordinates. For example, touch x 50 with left
			// padding 20 and no scroll gives 30.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A zero-length range returns the spans that cover that character offset.
			ClickableSpan[] list = buffer.getSpans(off, off, ClickableSpan.class);
			ClickableImageSpan[] imageSpans = buffer.getSpans(off, off, ClickableImageSpan.class);

			// When spans overlap, only the first one returned is used.
			if (imageSpans.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					imageSpans[0].onClick();
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,
							buffer.getSpanStart(imageSpans[0]),
							buffer.getSpanEnd(imageSpans[0]));
				}
				return true;
			} else if (list.length != 0) {

				if (action == MotionEvent.ACTION_UP) {
					list[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer,
							buffer.getSpanStart(list[0]),
							buffer.getSpanEnd(list[0]));
				}

				return true;
			} else {
				// Other actions, such as move or cancel, also return false without calling the
				// superclass.
				Selection.removeSelection(buffer);
			}
		}

		return false;
	}
}
