/*
 * Base adapter holding a list of items for list views; subclasses supply only the views. The list
 * is replaced as a whole through setItems, which also refreshes attached views.
 */
package com.yy.a.widget;

import android.widget.BaseAdapter;

import com.duowan.mobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public ListDataAdapter() {
        items = new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list returns null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not follow an item when the list is replaced or
        // reordered.
        return position;
    }

    public final void setItems(List<T> items) {
        // The field is replaced by the result of StringUtils.copyList, and attached views are told
        // to redraw.
        this.items = StringUtils.copyList(items);
        notifyDataSetChanged();
    }

    public final List<T> getItems() {
        // This is the adapter's own list; a caller that changes it must call notifyDataSetChanged
        // itself.
        return items;
    }
}
