/*
 * Base for the message-row renderers. bindView inflates the item_message row and caches its child
 * views in a MessageItemProvider.ViewHolder tagged on the view. It reuses a recycled view when
 * that view already carries a holder. Subclasses call it first and then fill the holder from their
 * own item type. bindTime shows a relative time or hides the field, and openMessage is what a row
 * tap runs.
 */
package com.yy.yychat.activity.message;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.appmodel.codec.TimeUtils;
import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.widget.MessageCountTextView;
import com.yy.widget.richtext.FilterList;
import com.yy.widget.richtext.RichTextManager;
import com.yy.widget.richtext.SpanSizeFilter;
import com.yy.yychat.R;

public abstract class MessageItem {

	public View bindView(View convertView, ViewGroup parent, ConversationItem item) {
		View view;
		MessageItemProvider.ViewHolder holder;

		final Context context = parent.getContext();

		// A recycled view without a tag is not assumed to have the row layout, so a new row is
		// inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			holder = new MessageItemProvider.ViewHolder();
			// The row is inflated with no parent, so layout params from the list are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.item_message, null);

			holder.icon = (ImageView) view.findViewById(R.id.portrait);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.subtitleView = (TextView) view.findViewById(R.id.tv_sid);
			holder.countView = (MessageCountTextView) view.findViewById(R.id.tv_msg_count);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MessageItemProvider.ViewHolder) convertView.getTag();
		}

		// render rich-text spans of the subtitle in small size
		RichTextManager manager = new RichTextManager(holder.subtitleView);
		FilterList spanFilter = new FilterList(new SpanSizeFilter(SpanSizeFilter.SpanSize.SMALL));
		manager.setFilters(spanFilter);
		
		// Subclasses set the count again from their own item after this call.
		holder.countView.setCount(item.getUnReadCount());

		return view;
	}

	public static void bindTime(Context context, TextView view, long time) {
		// A timestamp of 0 means no time: the field is removed from the layout with GONE rather
		// than left blank.
		if (time != 0) {
			view.setVisibility(View.VISIBLE);
			view.setText(TimeUtils.formatRelativeDate(context, time).trim());
		} else {
			view.setVisibility(View.GONE);
		}
	}

	public abstract void openMessage(Activity activity, ConversationItem item);
}
