/*
 * Adapts the conversation list to a ListView. Each row is drawn by the renderer that
 * MessageItemProvider picks for the item's type, and setMessages swaps in a new list and redraws.
 */
package com.yy.yychat.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.widget.ListDataAdapter;

import java.util.List;

public final class MessageAdapter extends ListDataAdapter implements AbsListView.OnScrollListener {

	/**
	 * Reset to -1 whenever the list is replaced or the scroll state changes.
	 */
	private int position = -1;

	@Override
	public final Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		final ConversationItem item = getMessage(position);
		return MessageItemProvider.getInstance().getRenderer(item).bindView(convertView, parent, item);
	}

	public final void setMessages(List<ConversationItem> messages) {
		// The list is kept by reference, so later changes to it appear on the next redraw.
		this.items = messages;
		position = -1;
		notifyDataSetChanged();
	}

	public final ConversationItem getMessage(int position) {
		// A position outside the list throws, and the cast expects only ConversationItem entries.
		return (ConversationItem) items.get(position);
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		position = -1;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}
}
