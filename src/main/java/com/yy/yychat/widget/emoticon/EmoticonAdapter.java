/*
 * Backs one grid page of emoticons, adding a delete cell after the given emoticons and forwarding
 * taps to an EmoticonListener. setEmoticons copies the input, appends an entry whose code is
 * delTag and refreshes the grid. getView binds each image and chooses the click action by
 * comparing its code with delTag. The listener is read at click time, so it can be set before or
 * after the data, and a null listener makes taps do nothing.
 */
package com.yy.yychat.widget.emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.yy.common.widget.emoticon.SpanSizer;
import com.yy.yychat.R;

import java.util.ArrayList;
import java.util.List;

public final class EmoticonAdapter extends BaseAdapter {
    private Context context;
    private List<SpanSizer.Emoticon> emoticons;
    private EmoticonListener listener;

    /**
     * Any emoticon whose code equals this marker is treated as the delete button, including one
     * from the input list.
     */
    private final String delTag = "buttonDel";

    public interface EmoticonListener {
        public void onEmoticonSelected(SpanSizer.Emoticon emoticon);

        void onRemoveLastEmoticon();
    }

    public EmoticonAdapter(Context context) {
        this.context = context;
        emoticons = new ArrayList<SpanSizer.Emoticon>();
    }

    public void setListener(EmoticonListener listener) {
        this.listener = listener;
    }

    public void setEmoticons(List<SpanSizer.Emoticon> emoticons) {
        this.emoticons.clear();
        for (SpanSizer.Emoticon emoticon: emoticons) {
            this.emoticons.add(emoticon);
        }
        // getCount is therefore always one more than the input size. For example, 20 emoticons
        // give 21 cells, with the delete cell last.
        this.emoticons.add(new SpanSizer.Emoticon(delTag));

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emoticons.size();
    }

    private SpanSizer.Emoticon getEmoticon(int position) {
        return emoticons.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getEmoticon(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_emoticon, null, false);
        }
        SpanSizer.Emoticon emoticon = getEmoticon(i);
        ImageView imageView = (ImageView) v.findViewById(R.id.emoticon_view);
        imageView.setImageResource(emoticon.resId);
        // The view's tag holds the bound emoticon, so a click on a recycled view reports the item
        // currently shown.
        imageView.setTag(emoticon);
        if (emoticon.code.equals(delTag)) {
            // The click listener is replaced on every bind because a recycled view may switch
            // between a delete cell and an ordinary emoticon.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onRemoveLastEmoticon();
                    }
                }
            });
        } else {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onEmoticonSelected((SpanSizer.Emoticon) view.getTag());
                    }
                }
            });
        }
        return v;
    }
}
