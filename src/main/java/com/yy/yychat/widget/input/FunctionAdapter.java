/*
 * Binds FunctionItem rows to the chat function grid, showing each item's icon and text in an
 * inflated item layout.
 */
package com.yy.yychat.widget.input;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.widget.ListDataAdapter;
import com.yy.yychat.R;
import com.yy.yychat.widget.input.function.FunctionItem;

public final class FunctionAdapter extends ListDataAdapter<FunctionItem> {

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A recycled view that has no holder tag is re-inflated rather than cast, so the cast
        // below always gets a tag that was set here.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_function, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.text = (TextView) view.findViewById(R.id.tv_text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FunctionItem item = getItem(position);

        // setImageResource takes the item's icon as a drawable resource id.
        holder.icon.setImageResource(item.getIcon());
        holder.text.setText(item.getText());

        return view;
    }

    static final class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
