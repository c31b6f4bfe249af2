/*
 * Binds chat room entries to list rows, reusing each inflated row through a holder kept in the
 * view's tag. For each row it fills the owner-review icons, picture, name, intro, user count,
 * time, mood and lock state from the ChatRoom at that position. A click on the row body opens the
 * voice screen for that room. When the room's master() is true, the picture is the current user's
 * head from MyRoomManager rather than the room's own head.
 */
package com.yy.yychat.activity.chatlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.yychat.R;
import com.yy.yychat.activity.ActivityNavigator;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.appmodel.repository.MyRoomManager;
import com.yy.yychat.misc.ImageLoader;
import com.yy.yychat.misc.MoodResources;
import com.yy.yychat.misc.UserUiUtil;

/**
 * 聊天列表适配器
 */
public final class ChatRoomListAdapter extends BaseListAdapter<ChatRoom> {

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Context context = parent.getContext();
        final ViewHolder viewHolder;
        View view = convertView;

        // A recycled view without a holder tag is treated like no view at all: a fresh row is
        // inflated, and its child views are looked up once and cached in the holder.
        if (view == null || view.getTag() == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_room, null);

            viewHolder.thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            viewHolder.reviewIcon = (ImageView) view.findViewById(R.id.iv_head_review);
            viewHolder.reviewFailIcon = (ImageView) view.findViewById(R.id.iv_head_review_fail);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.introView = (TextView) view.findViewById(R.id.tv_room_intro);
            viewHolder.userCountView = (TextView) view.findViewById(R.id.tv_user_count);
            viewHolder.timeView = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.lockIcon = view.findViewById(R.id.iv_lock);

            viewHolder.itemLayout = view.findViewById(R.id.rl_item_chat_room);
            viewHolder.moodIcon = (ImageView) view.findViewById(R.id.iv_mood);
            viewHolder.recommendTagView = (TextView) view.findViewById(R.id.tv_recommend_tag);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The listener is rebound on every call, so a recycled row opens the room now at its
        // position, not the one it showed before. The room is held final so the anonymous listener
        // can capture it.
        final ChatRoom room = getItem(position);
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (room != null)
                    ActivityNavigator.openChatVoice(v.getContext(), room);
            }
        });

        // For a null item, every field keeps whatever the recycled row last showed; only the click
        // listener changes.
        if (room != null) {
            UserUiUtil.updateHeadReview(room.master(), viewHolder.reviewIcon,
                    viewHolder.reviewFailIcon);
            if (room.master()) {
                ImageLoader.displayImage(viewHolder.thumb, MyRoomManager.INSTANCE.getMyUser().head());
            } else {
                ImageLoader.displayImage(viewHolder.thumb, room.head);
            }
            viewHolder.titleView.setText(room.roomName);
            viewHolder.introView.setText(room.roomIntro);
            viewHolder.userCountView.setText(context.getString(R.string.people_format, room.roomUsers));
            viewHolder.timeView.setText(room.roomTime);
            // The tag is hidden first because the row may be reused, then shown only if some entry
            // in room.tag equals the localized recommend string. For example, tags ["new",
            // recommend-text] make it visible on the second pass.
            viewHolder.recommendTagView.setVisibility(View.GONE);
            String text = view.getContext().getString(R.string.recommend);
            for (String string : room.tag) {
                if (text.equals(string)) {
                    viewHolder.recommendTagView.setVisibility(View.VISIBLE);
                    break;
                }
            }
            viewHolder.moodIcon.setBackgroundResource(MoodResources.getMoodDrawable(room.mood));
            // Both branches set visibility explicitly, so a lock shown on a recycled row is
            // cleared when the new room is unlocked.
            if (room.lock()) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Returning false tells the list that not every item is enabled, so it asks per position
     * whether an item is enabled.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Caches a row's child views once per inflated view, so getView skips findViewById when the
     * row is reused.
     */
    static final class ViewHolder {
        ImageView thumb;
        ImageView reviewIcon;
        ImageView reviewFailIcon;
        TextView titleView;
        TextView introView;
        TextView userCountView;
        TextView timeView;
        TextView recommendTagView;
        View lockIcon;
        View itemLayout;
        ImageView moodIcon;
    }
}
