// Stand-in for the outside com.yy.androidlib library: keeps a ViewPager's page and a RadioGroup's
// checked button (the n-th radio button for page n) in step, both ways.
package com.yy.androidlib.widget.tab;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class TabPagerBinder {

    private final List<RadioButton> buttons = new ArrayList<RadioButton>();

    public TabPagerBinder(final ViewPager viewPager, final RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                buttons.add((RadioButton) child);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < buttons.size(); i++) {
                    if (buttons.get(i).getId() == checkedId && viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i, false);
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < buttons.size() && !buttons.get(position).isChecked()) {
                    buttons.get(position).setChecked(true);
                }
            }
        });
        int current = viewPager.getCurrentItem();
        if (current < buttons.size()) {
            buttons.get(current).setChecked(true);
        }
    }
}
