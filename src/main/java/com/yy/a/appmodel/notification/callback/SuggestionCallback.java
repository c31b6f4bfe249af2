/*
 * A single callback reports whether a suggestion submission succeeded.
 */
package com.yy.a.appmodel.notification.callback;

public interface SuggestionCallback {
	public void onSuggestionCallback(boolean success);
}
