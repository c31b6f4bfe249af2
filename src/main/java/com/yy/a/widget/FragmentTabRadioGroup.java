/*
 * RadioGroup that drives a ViewPager. Checking a button moves the pager to the page whose index
 * equals that button's position among the group's children.
 */
package com.yy.a.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class FragmentTabRadioGroup extends RadioGroup {
    private ViewPager viewPager;

    public FragmentTabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View checkedRadioButton = group.findViewById(group.getCheckedRadioButtonId());
                // The index counts every child view, not only radio buttons. For example, checking
                // the third child shows page 2, so the layout order must match the page order.
                int currentIndex = group.indexOfChild(checkedRadioButton);
                if (viewPager != null) {
                    // Passing false jumps to the page without the smooth-scroll animation.
                    viewPager.setCurrentItem(currentIndex, false);
                }
            }
        });
    }

    /**
     * Until this is called, checked changes have no effect. The link runs one way only: page
     * changes do not check a button in this class.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
