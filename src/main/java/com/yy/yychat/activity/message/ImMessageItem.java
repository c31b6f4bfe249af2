/*
 * Renders and opens instant-message conversation rows. bindView fills the shared row layout with
 * the title, subtitle, portrait, time and unread count that ImMessageSource.getMessages prepared
 * on each RecentImMessage. It also makes the portrait open the chat. openMessage runs on a row
 * tap: it cancels notification 1001 if the row was unread, zeroes the row's unread count and opens
 * the chat for that uid.
 */
package com.yy.yychat.activity.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.domain.RecentImMessage;
import com.yy.yychat.misc.ImageLoader;

public final class ImMessageItem extends MessageItem {
	

	@Override
	public final View bindView(View convertView, ViewGroup parent, ConversationItem item) {
		View view = super.bindView(convertView, parent, item);

		final Context context = parent.getContext();

		if (view != null && view.getTag() != null) {
			MessageItemProvider.ViewHolder holder = (MessageItemProvider.ViewHolder) view.getTag();

			// The cast relies on MessageItemProvider sending only RecentImMessage items to this
			// renderer.
			final RecentImMessage message = (RecentImMessage) item;

			holder.titleView.setText(message.getTitle());
			holder.subtitleView.setText(message.getSubTitle(context));

			String url = message.getPortraitUrl();

			ImageLoader.displayCircle(holder.icon, url);

			bindTime(context, holder.timeView, message.getTime());

			holder.countView.setCount(message.getUnReadCount());
			
			// The listener is set again on every bind, so a recycled row opens the chat for the
			// message it now shows rather than an earlier one.
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivityNavigator.openImChat(context, message.uid);
				}			
			});
		}
		return view;
	}

	@Override
	public final void openMessage(Activity activity, ConversationItem item) {
		// if recent message is still unread, the notify icon has been show, cancel it
		if (item instanceof RecentImMessage) {
			int uid = ((RecentImMessage) item).uid;
			
			// The check must come before the count is reset below, because after the reset an
			// unread row could no longer be told apart.
			if (item.getUnReadCount() > 0) {
				NotificationManager manager = (NotificationManager) activity
						.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(1001);
			}
			
			// reset unread count
			item.setUnReadCount(0);
			
			ActivityNavigator.openImChat(activity, uid);
		}
	}
}
