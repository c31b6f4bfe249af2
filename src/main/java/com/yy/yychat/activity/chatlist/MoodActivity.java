/*
 * Mood picker with no confirm step: a tap on a real mood returns it at once as RESULT_OK (-1),
 * with the mood id under "selectedMood". onCreate fills the adapter with the mood list padded to a
 * multiple of three. The adapter draws each real mood as a square animated icon with its
 * description and leaves padding cells blank, with the first one rendered showing a "more" label.
 * No selection is kept or highlighted.
 */
package com.yy.yychat.activity.chatlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.yychat.R;
import com.yy.yychat.misc.MoodResources;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.domain.Mood;

import java.util.List;

public class MoodActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private GridView moodGrid;
    private MoodAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood);
        this.moodGrid = (GridView) findViewById(R.id.gv_mood);
        this.adapter = new MoodAdapter();
        this.moodGrid.setAdapter(this.adapter);
        this.moodGrid.setOnItemClickListener(this);
        List<Mood> mMoods = MoodResources.getMoods();
        // Pad with empty moods so the last grid row of three is full
        int remain = mMoods.size() % 3;
        // Example: 10 moods leave a remainder of 1, so 2 fillers give 12 cells; 9 moods add none.
        if (remain > 0) {
            remain = 3 - remain;
        }
        for (int i = 0; i < remain; i++) {
            mMoods.add(new Mood());
        }
        this.adapter.setItems(mMoods);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Mood tempMood = this.adapter.getItem(position);
        // Cells with resId 0 are fillers and ignored; any other mood ends the screen right away.
        if (tempMood != null && tempMood.resId != 0) {
            Intent intent = new Intent();
            intent.putExtra("selectedMood", tempMood.id);
            setResult(-1, intent);
            finish();
        }
    }

    static final class MoodHolder {
        ImageView icon;
        TextView descText;
        TextView moreText;

        MoodHolder() {
        }
    }

    /**
     * Renders real moods and blank filler cells; unlike the edit picker it has no selection state.
     */
    private final class MoodAdapter extends BaseListAdapter<Mood> {
        private boolean moreShown = false;

        private MoodAdapter() {
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            MoodHolder holder;
            Context context = parent.getContext();
            // A view without a holder tag is inflated fresh, so only views built here are reused.
            if (view == null || view.getTag() == null) {
                holder = new MoodHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_mood, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_item_mood_pic);
                holder.descText = (TextView) view.findViewById(R.id.tv_item_mood_desc);
                holder.moreText = (TextView) view.findViewById(R.id.tv_more);
                ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
                // Icon side is a quarter of the screen width after removing three cells'
                // horizontal padding and the grid's own padding; height equals width.
                params.width = ScreenUtils.getScreenSize(view.getContext()).x - ((view.getPaddingLeft() + view.getPaddingRight()) * 3 + parent.getPaddingRight() + parent.getPaddingLeft());
                params.width /= 4;
                params.height = params.width;
                holder.icon.setLayoutParams(params);
                view.setTag(holder);
            } else {
                holder = (MoodHolder) view.getTag();
            }
            Mood tempMood = getItem(position);
            // Filler cells are made INVISIBLE to keep the grid shape. Only the first one
            // rendered shows the "more" label.
            if (tempMood == null || tempMood.resId <= 0) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.descText.setVisibility(View.INVISIBLE);
                if (!this.moreShown) {
                    this.moreShown = true;
                    holder.moreText.setVisibility(View.VISIBLE);
                    return view;
                }
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(tempMood.resId);
                // Started on each bind so that a recycled icon plays the new mood's animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.icon.getBackground();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                holder.descText.setText(tempMood.descResId);
            }
            // Hidden for real moods and later fillers, because a recycled view may still show the
            // label from an earlier bind.
            holder.moreText.setVisibility(View.GONE);
            return view;
        }
    }
}
