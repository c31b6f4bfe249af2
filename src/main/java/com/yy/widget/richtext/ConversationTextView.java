/*
 * A TextView whose measured width is capped at 60% of the display width, read once at
 * construction. If measuring throws, it copies spanned text and inserts spaces around its spans
 * one span at a time until a measure succeeds. It then removes any trailing space that isn't
 * needed for measuring. Text with no spans, or with no arrangement that measures, is shown and
 * measured again as a plain string with every span dropped.
 */
package com.yy.widget.richtext;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ConversationTextView extends TextView {

	/**
	 * Cap in pixels, for example 648 on a 1080-pixel-wide display.
	 */
	private final int maxWidth;

	public ConversationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		int width;
		// Display.getSize exists from API 13. Older releases fall back to getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		} else {
			width = display.getWidth();
		}
		maxWidth = (int) (width * 0.6f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			measureClamped(widthMeasureSpec, heightMeasureSpec);
		} catch (final Exception ex) {
			final CharSequence oldText = getText();
			if (oldText instanceof Spanned) {
				SpannableStringBuilder body = new SpannableStringBuilder(oldText);
				// This call also replaces the view's text with the padded copy as it tries each
				// step.
				SpanInsertResult result = insertSpaceAroundSpans(body, widthMeasureSpec, heightMeasureSpec);
				if (result.hasSpans) {
					fixSpanSpacing(widthMeasureSpec, heightMeasureSpec, body, result);
				} else {
					measureAsPlainText(widthMeasureSpec, heightMeasureSpec);
				}
			} else {
				measureAsPlainText(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	// measure and clamp the width to maxWidth
	private void measureClamped(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width is clamped. For example, with a 648-pixel cap a measured 800 becomes 648,
		// and the height is kept as measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int saveWidth = getMeasuredWidth();
		saveWidth = saveWidth > maxWidth ? maxWidth : saveWidth;
		int saveHeight = getMeasuredHeight();
		setMeasuredDimension(saveWidth, saveHeight);
	}

	/**
	 * Inserts a space around all spans until an
	 * IOOBE doesn't occur
	 *
	 * @param body
	 *            SpannableStringBuilder
	 * @param widthMeasureSpec
	 *            Width measure spec
	 * @param heightMeasureSpec
	 *            Height measure spec
	 * @return A container with spans and if any were found
	 */
	private SpanInsertResult insertSpaceAroundSpans(SpannableStringBuilder body, int widthMeasureSpec,
			int heightMeasureSpec) {
		// Spans are collected once, and padding accumulates across iterations. With spans A and B,
		// if measuring fails after padding A, B is padded as well and measured again. The result
		// then lists both spans that received spaces.
		Object[] spans = body.getSpans(0, body.length(), Object.class);
		List<Object> leadingSpans = new ArrayList<>(spans.length);
		List<Object> trailingSpans = new ArrayList<>(spans.length);

		for (Object span : spans) {
			int spanStart = body.getSpanStart(span);
			// An index outside the text counts as non-space, so a span at offset 0 still gets a
			// leading space. The end is read after this insert because the insert may shift it.
			if (isNotSpaceAt(body, spanStart - 1)) {
				body.insert(spanStart, " ");
				leadingSpans.add(span);
			}
			int spanEnd = body.getSpanEnd(span);
			if (isNotSpaceAt(body, spanEnd)) {
				body.insert(spanEnd, " ");
				trailingSpans.add(span);
			}
			try {
				setTextAndMeasure(body, widthMeasureSpec, heightMeasureSpec);
				return SpanInsertResult.withSpans(leadingSpans, trailingSpans);
			} catch (IndexOutOfBoundsException ignored) {}
		}
		// Reached only if every attempt threw. The view then holds the fully padded text from the
		// last setText.
		return SpanInsertResult.empty();
	}

	private static boolean isNotSpaceAt(CharSequence body, int index) {
		return index < 0 || body.length() <= index || body.charAt(index) != ' ';
	}

	private void setTextAndMeasure(CharSequence text, int widthMeasureSpec, int heightMeasureSpec) {
		setText(text);
		measureClamped(widthMeasureSpec, heightMeasureSpec);
	}

	private void fixSpanSpacing(int widthMeasureSpec, int heightMeasureSpec, SpannableStringBuilder body,
			SpanInsertResult result) {
		boolean shouldAttemptMeasure = true;
		// Each trailing space is removed in turn. The removal is kept if the text still measures,
		// and the space is put back if it throws.
		for (Object span : result.trailingSpans) {
			int spanEnd = body.getSpanEnd(span);

			body.delete(spanEnd, spanEnd + 1);
			try {
				setTextAndMeasure(body, widthMeasureSpec, heightMeasureSpec);
			} catch (IndexOutOfBoundsException e) {
				body.insert(spanEnd, " ");
			}
		}

		// Each leading span triggers one measure. A failure inserts a further space before the
		// span, and the flag records whether the last attempt failed.
		for (Object span : result.leadingSpans) {
			int spanStart = body.getSpanStart(span);

			try {
				setTextAndMeasure(body, widthMeasureSpec, heightMeasureSpec);
				shouldAttemptMeasure = false;
			} catch (IndexOutOfBoundsException e) {
				body.insert(spanStart - 1, " ");
				shouldAttemptMeasure = true;
			}
		}
		// This runs when there are no leading spans or the last attempt failed. Its exceptions are
		// not caught here.
		if (shouldAttemptMeasure) {
			setText(body);
			measureClamped(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Converting to String drops every span, including clickable and image spans.
	 */
	private void measureAsPlainText(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = getText();
		String plainText = text.toString();
		setTextAndMeasure(plainText, widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Both lists are null when hasSpans is false, and are only read when it is true.
	 */
	private static final class SpanInsertResult {

		public final boolean hasSpans;
		public final List<Object> leadingSpans;
		public final List<Object> trailingSpans;

		public static SpanInsertResult withSpans(List<Object> leadingSpans, List<Object>
				trailingSpans) {
			return new SpanInsertResult(true, leadingSpans, trailingSpans);
		}

		public static SpanInsertResult empty() {
			return new SpanInsertResult(false, null, null);
		}

		private SpanInsertResult(boolean hasSpans, List<Object> leadingSpans, List<Object>
				trailingSpans) {
			this.hasSpans = hasSpans;
			this.leadingSpans = leadingSpans;
			this.trailingSpans = trailingSpans;
		}
	}
}
