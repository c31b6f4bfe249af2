/*
 * Picks the renderer for a conversation item by its runtime type, through a single instance that
 * is created lazily. Each renderer is also made on first need and then shared by every row of its
 * type, so the renderers hold no per-row state.
 */
package com.yy.yychat.activity.message;

import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.appmodel.conversation.ConversationItem;
import com.yy.a.widget.MessageCountTextView;
import com.yy.yychat.appmodel.domain.RecentFollowMessage;
import com.yy.yychat.appmodel.domain.RecentImMessage;

public final class MessageItemProvider {

	private static MessageItemProvider instance;
	
	private ImMessageItem imItem;
	private FollowMessageItem followItem;
	
	private MessageItemProvider() {
		
	}
	
	public static MessageItemProvider getInstance() {
		if (instance == null) {
			instance = new MessageItemProvider();
		}
		return instance;
	}
	
	/**
	 * RecentImMessage items get the IM renderer and RecentFollowMessage items get the follow
	 * renderer; any other type gets null.
	 */
	public final MessageItem getRenderer(ConversationItem conversationItem) {
		MessageItem provider = null;
		if (conversationItem instanceof RecentImMessage) {
            if (imItem == null) {
                imItem = new ImMessageItem();
            }
            provider = imItem;
        } else if (conversationItem instanceof RecentFollowMessage) {
            if (followItem == null) {
                followItem = new FollowMessageItem();
            }
            provider = followItem;
        }
		return provider;
	}

	/**
	 * Child views of one item_message row. MessageItem.bindView finds them once and stores the
	 * holder as the row's tag.
	 */
	public static final class ViewHolder {
		public ImageView icon;
		public MessageCountTextView countView;
		public TextView titleView, subtitleView, timeView;
	}
}
