// Stand-in for the outside com.yy.androidlib library: a popup list of actions dropped from the top
// right of the activity (under the action bar); a tap closes it and runs the action.
package com.yy.androidlib.widget.menu;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ActionMenu {

    private final SherlockFragmentActivity activity;
    private final List<MenuAction> actions = new ArrayList<MenuAction>();
    private LinearLayout list;
    private PopupWindow popup;
    private int itemHeight;
    private int paddingH, paddingV;

    public ActionMenu(SherlockFragmentActivity activity) {
        this.activity = activity;
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        paddingH = pad;
        paddingV = pad;
    }

    /** Makes the popup. */
    public void initialize() {
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void setItemPadding(int horizontal, int vertical) {
        this.paddingH = horizontal;
        this.paddingV = vertical;
    }

    public void addAction(MenuAction action) {
        actions.add(action);
    }

    public void show() {
        if (popup == null) {
            initialize();
        }
        list.removeAllViews();
        for (final MenuAction action : actions) {
            if (!action.isVisible()) {
                continue;
            }
            TextView item = new TextView(activity);
            item.setText(action.getTitle(activity));
            item.setTextColor(0xFF212121);
            item.setPadding(paddingH, paddingV, paddingH, paddingV);
            item.setMinHeight(itemHeight);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    action.execute();
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ActionBar bar = activity.getSupportActionBar();
        int y = bar != null ? bar.getHeight() : 0;
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, y);
    }
}
