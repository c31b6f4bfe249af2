/*
 * Binds User items to a reusable row showing avatar, name and signature. getView inflates a row
 * only when the recycled view is missing or has no tag, and it caches the looked-up child views in
 * a UserViewHolder stored as the view's tag.
 */
package com.yy.yychat.activity.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.widget.ListDataAdapter;
import com.yy.yychat.R;
import com.yy.yychat.appmodel.domain.User;
import com.yy.yychat.misc.ImageLoader;

public final class UserListAdapter extends ListDataAdapter<User> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        UserViewHolder userViewHolder;
        // A view without a tag is treated as new; setTag stores the holder so that later recycling
        // skips the findViewById lookups.
        if (convertView == null || convertView.getTag() == null) {
            userViewHolder = new UserViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user, null);
            userViewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_thumb);
            userViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            userViewHolder.userNameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            userViewHolder.signatureView = (TextView) convertView.findViewById(R.id.tv_signature);
            userViewHolder.userCountView = (TextView) convertView.findViewById(R.id.tv_user_count);
            userViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(userViewHolder);
        } else {
            // Assumes any non-null tag is a UserViewHolder, which holds while only this adapter's
            // rows are recycled here.
            userViewHolder = (UserViewHolder) convertView.getTag();
        }

        User user = getItem(position);
        // With a null item, the row keeps whatever image and text it last showed.
        if (user != null) {
            ImageLoader.displayCircle(userViewHolder.thumbView, user.head);
            userViewHolder.userNameView.setText(user.userName);
            // The signature is set when explain is non-null and cleared otherwise. Any value is
            // shown through String.valueOf.
            if (user.explain != null){
                userViewHolder.signatureView.setText(String.valueOf(user.explain));
            } else {
                userViewHolder.signatureView.setText("");
            }
        }
        return convertView;
    }

    /**
     * Holds the row's child views so each bind reuses the same references instead of searching the
     * layout again.
     */
    static final class UserViewHolder {
        ImageView thumbView;
        TextView titleView;
        TextView userNameView;
        TextView signatureView;
        TextView userCountView;
        TextView timeView;
    }
}
