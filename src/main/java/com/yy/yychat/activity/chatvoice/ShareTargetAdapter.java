/*
 * Supplies share-destination rows, each an icon with a label, to an adapter-backed view. The
 * constructor builds five items but adds only the second and third to the list, so the adapter
 * reports two entries, at positions 0 and 1. getView inflates a row or reuses one through a tagged
 * holder, then fills it from the item at that position.
 */
package com.yy.yychat.activity.chatvoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.yychat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享适配器
 */
public final class ShareTargetAdapter extends BaseAdapter {

    public static final class ViewHolder {
        public ImageView icon;
        public TextView nameView;
    }

    /**
     * id is a fixed number per destination (1 to 5 in the constructor); iconRes is a drawable
     * resource shown beside label.
     */
    public static final class ShareTargetItem {
        public int id;
        public int iconRes;
        public String label;

        ShareTargetItem(final int id, final int iconRes, final String label) {
            this.id = id;
            this.iconRes = iconRes;
            this.label = label;
        }
    }
    
    private List<ShareTargetItem> items = new ArrayList<ShareTargetItem>();
    
    public ShareTargetAdapter() {
        new ShareTargetItem(1, R.drawable.sina_logo, "新浪");
        ShareTargetItem itemTencent = new ShareTargetItem(2, R.drawable.qweibo_logo, "腾讯微博");
        ShareTargetItem itemQQ = new ShareTargetItem(3, R.drawable.qzone_logo, "QQ空间");
        new ShareTargetItem(4, R.drawable.wxfriend_logo, "微信好友");
        new ShareTargetItem(5, R.drawable.wxzone_logo, "朋友圈");
        items.add(itemTencent);
        items.add(itemQQ);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order rather than the item's own
        // id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        // A row is inflated only when none can be reused; a recycled row reuses its cached holder.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sns_item, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.iv_sns);
            viewHolder.nameView = (TextView) view.findViewById(R.id.tv_sns);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ShareTargetItem item = (ShareTargetItem) getItem(position);
        viewHolder.icon.setImageResource(item.iconRes);
        viewHolder.nameView.setText(item.label);

        return view;
    }

}
