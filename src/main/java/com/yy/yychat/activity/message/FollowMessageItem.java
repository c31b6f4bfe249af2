/*
 * Renders and opens the follow-notification row of the message list. bindView builds on the shared
 * row layout from MessageItem and fills it from a RecentFollowMessage. openMessage runs when the
 * row is tapped: it opens the new-fans screen, removes status-bar notification 1002 and clears the
 * follow unread count.
 */
package com.yy.yychat.activity.message;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.appmodel.domain.RecentFollowMessage;

public final class FollowMessageItem extends MessageItem {

	@Override
	public final void openMessage(Activity activity, ConversationItem item) {
		// Any other item type is ignored, so nothing is opened or cleared.
		if (item instanceof RecentFollowMessage) {
			ActivityNavigator.openNewFans(activity);
			((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1002);
			
			 AppModelHub.INSTANCE.getFollowManager().clearUnread();
		}
	}
	
	@Override
	public final View bindView(View convertView, ViewGroup parent, ConversationItem item) {
		View view = super.bindView(convertView, parent, item);

		final Context context = parent.getContext();

		if (view != null && view.getTag() != null) {
			MessageItemProvider.ViewHolder holder = (MessageItemProvider.ViewHolder) view.getTag();

			// The cast relies on MessageItemProvider sending only RecentFollowMessage items to
			// this renderer.
			RecentFollowMessage follow = (RecentFollowMessage) item;

			holder.titleView.setText(R.string.message_notify);

			// The branch is chosen by the unread count, but the text is formatted with getCount().
			// For example, unread 2 and count 5 gives the new-fans text with 5, while unread 0
			// gives the no-new-fans text.
			if (follow.getUnReadCount() > 0) {
				holder.subtitleView.setText(context.getString(R.string.new_fans_message_format, follow.getCount()));
			} else {
				holder.subtitleView.setText(R.string.no_new_fans_message);
			}

			holder.icon.setImageResource(R.drawable.ic_follow_message);

			bindTime(context, holder.timeView, follow.getTimeStamp());

			holder.countView.setCount(follow.getUnReadCount());
		}
		return view;
	}
}
