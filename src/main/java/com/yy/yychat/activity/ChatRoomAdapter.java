/*
 * Shows chat rooms as an expandable list in which every room is a group and no group has children,
 * so only group rows are ever drawn. setRooms replaces the adapter's own list and notifies the
 * view. getGroupView binds the room at a position into a row and caches that row's child views in
 * a ViewHolder stored as the row's tag. When the user owns a room, its thumbnail is the current
 * user's head and not the room's head.
 */
package com.yy.yychat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yychat.R;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.UserUiUtil;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;

import java.util.ArrayList;
import java.util.List;

public final class ChatRoomAdapter extends BaseExpandableListAdapter
	{
		private Context context;
		/**
		 * The adapter owns this list. setRooms copies references into it, so later changes to the
		 * caller's list do not appear until setRooms is called again.
		 */
		private List<ChatRoom> rooms = new ArrayList<ChatRoom>();

		public ChatRoomAdapter(Context context)
			{
				this.context = context;
			}

		public final void setRooms(List<ChatRoom> rooms)
			{
				// Clearing before addAll replaces the contents instead of appending. An empty
				// argument leaves zero groups, and a null argument makes addAll throw.
				this.rooms.clear();
				this.rooms.addAll(rooms);
				notifyDataSetChanged();
			}

		@Override
		public final int getGroupCount()
			{
				return rooms.size();
			}

		@Override
		public final int getChildrenCount(int groupPosition)
			{
				// Rooms never expand, so every group reports zero children.
				return 0;
			}

		@Override
		public final Object getGroup(int groupPosition)
			{
				return getRoom(groupPosition);
			}

		public final ChatRoom getRoom(int groupPosition)
			{
				// Positions outside 0..size-1 throw IndexOutOfBoundsException.
				return rooms.get(groupPosition);
			}

		@Override
		public final Object getChild(int groupPosition, int childPosition)
			{
				return null;
			}

		@Override
		public final long getGroupId(int groupPosition)
			{
				return 1;
			}

		@Override
		public final long getChildId(int groupPosition, int childPosition)
			{
				return 0;
			}

		@Override
		public final boolean hasStableIds()
			{
				return false;
			}

		@Override
		public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
			{
				Context context = parent.getContext();
				ViewHolder holder;
				// A recycled view with no tag has no holder to reuse, so it is handled like a
				// missing view and a fresh row is inflated.
				if (convertView == null || convertView.getTag() == null)
					{
						holder = new ViewHolder();
						convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_room, null);
						holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
						holder.headReview = (ImageView) convertView.findViewById(R.id.iv_head_review);
						holder.headReviewFail = (ImageView) convertView.findViewById(R.id.iv_head_review_fail);

						holder.title = (TextView) convertView.findViewById(R.id.tv_title);
						holder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
						holder.sex = (TextView) convertView.findViewById(R.id.tv_sex);
						holder.userCount = (TextView) convertView.findViewById(R.id.tv_user_count);
						holder.time = (TextView) convertView.findViewById(R.id.tv_time);
						convertView.setTag(holder);
					}
				else
					{
						holder = (ViewHolder) convertView.getTag();
					}
				ChatRoom room = getRoom(groupPosition);
				if (room != null)
					{
						UserUiUtil.updateHeadReview(room.master(), holder.headReview, holder.headReviewFail);
						// Rooms the user owns show the head held by MyRoomManager's user. All
						// other rooms show room.head.
						if (room.master())
							ImageLoader.displayImage(holder.thumb, MyRoomManager.INSTANCE.getMyUser().head());
						else
							ImageLoader.displayImage(holder.thumb, room.head);
						holder.title.setText(room.roomName);
						holder.userName.setText(room.userName);
						// Both branches set the background and the icon, so a recycled row never
						// keeps the other sex's styling.
						if (room.male())
							{
								holder.sex.setBackgroundResource(R.drawable.bg_male);
								holder.sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_male, 0, 0, 0);
							}
						else
							{
								holder.sex.setBackgroundResource(R.drawable.bg_female);
								holder.sex.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_female, 0, 0, 0);
							}
						// Passing a String makes setText treat the age as text, never as a
						// resource id.
						holder.sex.setText(String.valueOf(room.age));

						// The count is formatted into the people_format string resource.
						holder.userCount.setText(context.getString(R.string.people_format, room.roomUsers));
						holder.time.setText(room.roomTime);
					}
				return convertView;
			}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
			{
				return null;
			}

		@Override
		public final boolean isChildSelectable(int groupPosition, int childPosition)
			{
				return false;
			}

		/**
		 * One holder is created per inflated row and kept as that row's tag, so rebinding needs no
		 * findViewById lookups.
		 */
		static final class ViewHolder
			{
				ImageView thumb;
				ImageView headReview;
				ImageView headReviewFail;
				TextView title;
				TextView userName;
				TextView sex;
				TextView userCount;
				TextView time;
			}
	}
