/*
 * Selection lives in the adapter's selectedPosition. The activity's selectedMood holds the
 * requested mood id only until getView first renders that mood, and then drops to -1. A click on a
 * real mood moves the highlight through selectItem and enables the confirm item, while the blank
 * cells that pad the grid ignore clicks. Confirm reads the mood at selectedPosition and ends the
 * screen.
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

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.yy.a.appmodel.codec.ScreenUtils;
import com.yy.androidlib.util.adapter.BaseListAdapter;
import com.yy.yychat.R;
import com.yy.yychat.misc.MoodResources;
import com.yy.yychat.activity.BaseFragmentActivity;
import com.yy.yychat.appmodel.domain.Mood;

import java.util.List;

/**
 * Mood grid with a confirm menu item. The "selectedMood" extra gives the mood to preselect and
 * "editMood" picks the title. Confirm returns RESULT_OK with the selected mood's id under
 * "selectedMood".
 */
public class EditRoomMoodActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {
    private GridView moodGrid;
    /**
     * Null until onCreateOptionsMenu runs, which is why onItemClick checks it.
     */
    private MenuItem confirmItem;
    private EditMoodAdapter adapter;
    /**
     * Mood id to preselect, from the intent with default 0. It becomes -1 once getView matches it,
     * so later renders do not pull the selection back.
     */
    private int selectedMood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood);
        this.moodGrid = (GridView) findViewById(R.id.gv_mood);
        this.adapter = new EditMoodAdapter();
        this.moodGrid.setAdapter(this.adapter);
        this.moodGrid.setOnItemClickListener(this);
        this.selectedMood = getIntent().getIntExtra("selectedMood", 0);
        if (getIntent().getBooleanExtra("editMood", false)) {
            getSupportActionBar().setTitle(R.string.str_edit_room_mood_title);
        } else {
            getSupportActionBar().setTitle(R.string.mood_title);
        }
        List<Mood> mMoods = MoodResources.getMoods();
        // Pad with empty moods so the last grid row of three is full
        int remain = mMoods.size() % 3;
        // Example: 10 moods leave a remainder of 1, so 2 fillers make 12 cells; 9 moods leave 0
        // and add none.
        if (remain > 0) {
            remain = 3 - remain;
        }
        for (int i = 0; i < remain; i++) {
            mMoods.add(new Mood());
        }
        this.adapter.setItems(mMoods);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.confirmItem = menu.add(0, 0, 0, R.string.btn_confirm);
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps confirm in the action bar.
        this.confirmItem.setShowAsAction(2);
        // Enabled only if a selection already exists, for example a preselected mood that getView
        // has rendered; otherwise onItemClick enables it.
        if (this.adapter.getSelectedPosition() >= 0) {
            this.confirmItem.setEnabled(true);
        } else {
            this.confirmItem.setEnabled(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 0:
                // Item id 0 is the confirm item added above; with no selection the tap does
                // nothing. -1 is RESULT_OK.
                if (this.adapter.getSelectedPosition() >= 0) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedMood", this.adapter.getItem(this.adapter.getSelectedPosition()).id);
                    setResult(-1, intent);
                    finish();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Mood tempMood = this.adapter.getItem(position);
        // Cells whose mood is null or has no positive resId are ignored.
        if (tempMood != null && tempMood.resId > 0) {
            // With nothing selected, the index is negative and getChildAt returns null, which
            // selectItem accepts.
            this.adapter.selectItem(view, this.moodGrid.getChildAt(this.adapter.getSelectedPosition() - this.moodGrid.getFirstVisiblePosition()), position);
            // Guards against a click arriving before the menu exists.
            if (this.confirmItem != null) {
                this.confirmItem.setEnabled(true);
            }
        }
    }

    static final class EditMoodHolder {
        ImageView icon;
        TextView descText;
        TextView moreText;

        EditMoodHolder() {
        }
    }

    /**
     * Grid adapter that tracks one highlighted cell by position (-1 for none) and draws cells
     * without a positive resId as blank.
     */
    private final class EditMoodAdapter extends BaseListAdapter<Mood> {
        private int selectedPosition = -1;
        private boolean moreShown = false;

        private EditMoodAdapter() {
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
            EditMoodHolder holder;
            Context context = parent.getContext();
            if (view == null || view.getTag() == null) {
                holder = new EditMoodHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_edit_mood, null);
                holder.icon = (ImageView) view.findViewById(R.id.iv_item_mood_pic);
                holder.descText = (TextView) view.findViewById(R.id.tv_item_mood_desc);
                holder.moreText = (TextView) view.findViewById(R.id.tv_more);
                ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
                // Icon side is a quarter of the screen width after removing three cells'
                // horizontal padding and the grid's padding; height matches, so icons are square.
                // Example: a 1080 px screen, cell padding 10+10 and grid padding 16+16 give (1080
                // - 60 - 32) / 4 = 247.
                params.width = ScreenUtils.getScreenSize(view.getContext()).x - ((view.getPaddingLeft() + view.getPaddingRight()) * 3 + parent.getPaddingRight() + parent.getPaddingLeft());
                params.width /= 4;
                params.height = params.width;
                holder.icon.setLayoutParams(params);
                view.setTag(holder);
            } else {
                holder = (EditMoodHolder) view.getTag();
            }
            Mood tempMood = getItem(position);
            // Filler cells are INVISIBLE so they keep their size. Only the first blank cell
            // this adapter renders shows the "more" label, because the flag is never reset.
            if (tempMood == null || tempMood.resId <= 0) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.descText.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.bg_mood_unselected);
                if (!this.moreShown) {
                    this.moreShown = true;
                    holder.moreText.setVisibility(View.VISIBLE);
                    return view;
                }
            } else {
                // Preselection: the first rendered mood whose id equals the requested id becomes
                // selected, and the request is cleared. Example: extra 5 selects the cell with id
                // 5 on its first bind.
                if (tempMood.id == EditRoomMoodActivity.this.selectedMood) {
                    this.selectedPosition = position;
                    EditRoomMoodActivity.this.selectedMood = -1;
                }
                // The background is set on every bind because a recycled view keeps the highlight
                // of the cell it last showed.
                view.setBackgroundResource(position == this.selectedPosition ? R.drawable.bg_mood_selected : R.drawable.bg_mood_unselected);
                holder.icon.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                holder.icon.setBackgroundResource(tempMood.resId);
                AnimationDrawable animationDrawable = (AnimationDrawable) holder.icon.getBackground();
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                holder.descText.setText(tempMood.descResId);
            }
            // Real moods and later filler cells hide the label, since a recycled view may still
            // show it from an earlier bind.
            holder.moreText.setVisibility(View.GONE);
            return view;
        }

        /**
         * Moves the highlight to position. selectedView is the previously selected cell if it is
         * on screen, else null; the old cell is repainted only when that view is given, and
         * otherwise getView repaints it when it scrolls back. A click on the cell that is already
         * selected changes nothing, and selectedPosition is updated only when view is non-null.
         */
        public final void selectItem(View view, View selectedView, int position) {
            if (this.selectedPosition != position) {
                if (this.selectedPosition != -1 && selectedView != null && ((EditMoodHolder) selectedView.getTag()) != null) {
                    selectedView.setBackgroundResource(R.drawable.bg_mood_unselected);
                    this.selectedPosition = -1;
                }
                if (view != null) {
                    if (((EditMoodHolder) view.getTag()) != null) {
                        view.setBackgroundResource(R.drawable.bg_mood_selected);
                    }
                    this.selectedPosition = position;
                }
            }
        }

        public final int getSelectedPosition() {
            return this.selectedPosition;
        }
    }
}
