/*
 * Splits an emoticon list into grid pages of pageSize - 1 emoticons plus one delete cell, laid out
 * in columns of seven. getCount and instantiateItem both step through the list in blocks of
 * pageSize - 1. Each page gets a fresh EmoticonAdapter over a subList and the listener current at
 * that moment. setEmoticons stores the caller's list reference itself.
 */
package com.yy.yychat.widget.emoticon;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.yy.common.widget.emoticon.SpanSizer;
import com.yy.yychat.R;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonPagerAdapter extends PagerAdapter {
    private List<SpanSizer.Emoticon> emoticons;
    private final int pageSize = 21;
    private final int columns = 7;
    private EmoticonAdapter.EmoticonListener listener;

    public EmoticonPagerAdapter() {
        emoticons = new ArrayList<SpanSizer.Emoticon>();
    }

    public void setListener(EmoticonAdapter.EmoticonListener listener) {
        this.listener = listener;
    }

    public void setEmoticons(List<SpanSizer.Emoticon> emoticons) {
        this.emoticons = emoticons;
    }

    @Override
    public int getCount() {
        // For example, 45 emoticons give ceil(45 / 20) = 3 pages, and an empty list gives 0 pages.
        return (int) Math.ceil((double) emoticons.size() / (pageSize - 1));
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view returned by instantiateItem is itself the key object.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();

        EmoticonAdapter adapter = new EmoticonAdapter(context);
        adapter.setListener(listener);

         // minus one: the last slot of each page is the delete button

        int pageOffset = (pageSize - 1) * position;
        // This clamp stops the last page at the end of the list. For position 2 with 45 emoticons,
        // the offset is 40 and the end is min(60, 45) = 45, so that page holds 5 emoticons plus
        // the delete cell.
        int pageEndIndex = Math.min((pageOffset + pageSize - 1), emoticons.size());
        adapter.setEmoticons(emoticons.subList(pageOffset, pageEndIndex));
        View v = LayoutInflater.from(context).inflate(R.layout.grid_emoticon, null);
        GridView gridView = (GridView) v.findViewById(R.id.emoticons_grid);
        gridView.setNumColumns(columns);
        gridView.setAdapter(adapter);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view added in instantiateItem, so removing it undoes that addView.
        container.removeView((View) object);
    }
}
