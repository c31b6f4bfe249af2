/*
 * A span filter that rescales the text's spans through SpanSizer. SMALL uses 1.5, BIG uses 2.0,
 * and a null size leaves the default 1.0.
 */
package com.yy.widget.richtext;

import android.text.Spannable;

import com.yy.common.widget.emoticon.SpanSizer;

public final class SpanSizeFilter extends FilterList.BaseSpanFilter {

	public enum SpanSize {
		SMALL, BIG
	}

	private float scale = 1.0f;

	public SpanSizeFilter(SpanSize size) {
		if (SpanSize.SMALL.equals(size)) {
			scale = 1.5f;
		} else if (SpanSize.BIG.equals(size)) {
			scale = 2.0f;
		}
	}

	@Override
	public final void filter(RichTextManager manager, Spannable spannable) {
		SpanSizer.INSTANCE.apply(manager.getTextView(), spannable, scale);
	}

}
