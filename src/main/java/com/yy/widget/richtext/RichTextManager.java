/*
 * Ties rich-text processing to one TextView through a single TextWatcher added in the constructor.
 * After each edit it runs every filter from setFilters over the edited text, then forwards each
 * watcher callback to the watchers in its set. It also holds an extras map that putExtra fills.
 */
package com.yy.widget.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RichTextManager {

	private TextView textView;

	private FilterList filterSet;
	private Set<TextWatcher> watchers = new HashSet<>();
	private Map<String, Object> extras = new HashMap<>();

	public final void putExtra(String key, Object value) {
		extras.put(key, value);
	}

	public RichTextManager(TextView textView) {
		this.textView = textView;
		// The watcher field's initializer runs before the constructor body, so it is not null
		// here.
		this.textView.addTextChangedListener(watcher);
	}

	/**
	 * Returns null when the view holds non-spannable text, such as plain text set with the normal
	 * buffer type.
	 */
	public final Spannable getSpannableText() {
		CharSequence text = textView.getText();
		if (text instanceof Spannable) {
			return (Spannable) text;
		} else {
			return null;
		}
	}

	public final Context getContext() {
		return textView.getContext();
	}

	public final TextView getTextView() {
		return textView;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			for (TextWatcher watcher : watchers) {
				watcher.onTextChanged(s, start, before, count);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			for (TextWatcher watcher : watchers) {
				watcher.beforeTextChanged(s, start, count, after);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

			// setFilters must be called before the first text change, since only the list, not
			// filterSet, is checked.
			if (filterSet.getFilters() != null) {
				for (FilterList.SpanFilter spanFilter : filterSet.getFilters()) {
					// Filters run before the forwarded afterTextChanged, so the other watchers see
					// the already filtered text.
					spanFilter.filter(RichTextManager.this, s);
				}
			}

			for (TextWatcher watcher : watchers) {
				watcher.afterTextChanged(s);
			}
		}
	};

	public final void setFilters(FilterList filters) {
		this.filterSet = filters;
	}

}
