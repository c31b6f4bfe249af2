/*
 * Binds each ChatRoom to a list row showing its head image, room name and intro. A row is built
 * once, with its child views cached in a holder stored as the view's tag, and that holder is
 * reused when the list hands the row back.
 */
package com.yy.yychat.activity.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.domain.ChatRoom;
import com.yy.yychat.misc.ImageLoader;

public final class RecentVisitAdapter extends BaseListAdapter<ChatRoom> {

    static final class RecentVisitViewHolder {
        ImageView thumb;
        TextView titleView;
        TextView descView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        final RecentVisitViewHolder holder;

        // A recycled view without a tag is treated as new and inflated again.
        if (convertView != null && convertView.getTag() != null) {
            holder = (RecentVisitViewHolder) convertView.getTag();
        } else {
            holder = new RecentVisitViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recent_visit, null);
            holder.thumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_room_desc);
            convertView.setTag(holder);
        }
        
        ChatRoom chatRoom = getItem(position);
        // A null item leaves the row showing whatever its previous binding set.
        if (chatRoom != null) {
            ImageLoader.displayImage(holder.thumb, chatRoom.head);
            holder.titleView.setText(chatRoom.roomName);
            holder.descView.setText(chatRoom.roomIntro);
        }
        return convertView;
    }
}
