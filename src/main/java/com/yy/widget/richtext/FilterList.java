/*
 * A fixed list of span filters that the text manager runs after each edit. BaseSpanFilter stores
 * the click listener and makes disable do nothing.
 */
package com.yy.widget.richtext;

import android.text.Spannable;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class FilterList {

	private List<SpanFilter> filters;

	public FilterList(SpanFilter... filters) {
		// Arrays.asList gives a fixed-size list backed by the argument array. With no arguments it
		// is empty, not null.
		this.filters = Arrays.asList(filters);
	}

	public final List<SpanFilter> getFilters() {
		return filters;
	}

	public interface SpanClickListener {
		void onSpanClicked(Object span, Map<String, Object> extras);
	}

	public interface SpanFilter {
		void setListener(SpanClickListener listener);

		void filter(RichTextManager manager, Spannable spannable);

		void disable();
	}

	public static abstract class BaseSpanFilter implements SpanFilter {

		protected SpanClickListener listener;

		@Override
		public void setListener(SpanClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void disable() {}
	}

}
